/*
 * Hooks of one video ad request; onAdError carries no code or message.
 */
package lib.app.core.ad.listener;

/** What a caller of VideoAdManager hears of the video ad it asked for; override what you need. */
public abstract class VideoAdListener {

    public void onAdStart() {
    }

    public void onAdClose() {
    }

    /** The video closed: isValid is whether it earned the reward. */
    public void onAdReward(boolean isValid) {
    }

    public void onAdError() {
    }
}
