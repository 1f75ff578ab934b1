/*
 * Abstract adapter with empty bodies for every video ad callback, so a subclass overrides only the
 * events it needs; the load callbacks hand over the loaded full-screen or reward ad object.
 */
package common.adsdk.core.video.listener;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

/** A video ad screen's view of its reward or full-screen video; override what you need. */
public abstract class RewardVideoListener {

    public void onPlayComplete() {
    }

    public void onSkippedVideo() {
    }

    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
    }

    public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
    }

    /**
     * Carries whether the reward was verified, plus the reward amount and name.
     */
    public void onVerifyComplete(boolean rewardVerify, int rewardAmount, String rewardName) {
    }

    public void onVideoCached() {
    }

    public void onAdShow() {
    }

    public void onError(int code, String message) {
    }

    public void onAdClose() {
    }
}
