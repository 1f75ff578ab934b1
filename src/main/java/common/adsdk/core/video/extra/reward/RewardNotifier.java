/*
 * Lazily created singleton that forwards reward video show and close events to VideoAdManager as
 * its showing flag.
 */
package common.adsdk.core.video.extra.reward;

import ad.manager.VideoAdManager;

/**
 * Tells VideoAdManager while a reward video is on screen.
 */
public final class RewardNotifier {

    public static volatile RewardNotifier instance;

    public static RewardNotifier getInstance() {
        // Double-checked locking: the volatile field lets the unsynchronized first read see a
        // fully built instance, and the lock stops two threads from each creating one.
        if (instance == null) {
            synchronized (RewardNotifier.class) {
                if (instance == null) {
                    instance = new RewardNotifier();
                }
            }
        }
        return instance;
    }

    public void onVideoShown() {
        VideoAdManager.getInstance().setShowing(true);
    }

    public void onVideoClosed() {
        VideoAdManager.getInstance().setShowing(false);
    }
}
