// Stand-in for the ByteDance ad SDK's reward video ad (com.bytedance.sdk.openadsdk.TTRewardVideoAd):
// plays to the end, then verifies one reward.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import com.google.gson.JsonObject;

public class TTRewardVideoAd extends VideoAd {
    private final String rewardName;
    private RewardAdInteractionListener listener;

    TTRewardVideoAd(JsonObject data, String rewardName) {
        super(data);
        this.rewardName = rewardName;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        RewardAdInteractionListener l = listener;
        play(activity, l::onAdShow, null, () -> {
            l.onVideoComplete();
            // Always reports a verified reward of 1, where the SDK's verification can report
            // false.
            l.onRewardVerify(true, 1, rewardName);
        }, l::onAdClose);
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onVideoComplete();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);

        void onAdClose();
    }
}
