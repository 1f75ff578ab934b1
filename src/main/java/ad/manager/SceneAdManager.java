/*
 * Decides whether a scene may show an interstitial ad. `tryShowAd` checks that neither the
 * interstitial manager nor `VideoAdManager` reports an ad on screen and that the configured ad
 * count is positive. It then bumps a call counter. On the second such call it prefers an already
 * preloaded ad, posted after a delay on a lazily created handler. Every other call records the
 * show with `ConfigManager` and delegates to the common interstitial. `stopAd` undoes pending work
 * by cancelling the interstitial manager's callbacks and clearing this class's handler queue.
 */
package ad.manager;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import common.kit.base.util.Logger;
import lib.app.core.config.ConfigManager;
import lib.remote.config.AdPreloadManager;

import com.ixrerel.hoori.ad.entity.AdConfig;

public class SceneAdManager {

    public static final String TAG = "SceneAdManager";

    /**
     * Volatile so that the double-checked locking in `getInstance` publishes a fully constructed
     * object to other threads.
     */
    public static volatile SceneAdManager instance;

    public static SceneAdManager getInstance() {
        if (instance == null) {
            synchronized (SceneAdManager.class) {
                if (instance == null) {
                    instance = new SceneAdManager();
                }
            }
        }
        return instance;
    }

    public interface DisplayChecker {
        boolean isDisplay();
    }

    /**
     * Counts only calls to `tryShowAd` that passed its gate; nothing in this class resets it, so
     * only the second accepted call takes the preload branch.
     */
    public int adCounter = 0;

    public DisplayChecker displayChecker;

    public boolean showAdStatus;

    public Handler handler;

    /**
     * The handler is created on first use and bound to the calling thread's looper, so the delayed
     * preloaded-ad runnable runs on that thread.
     */
    public Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.myLooper());
        }
        return handler;
    }

    public DisplayChecker getDisplayChecker() {
        return displayChecker;
    }

    public boolean isAdShowing() {
        return InterstitialAdManager.getInstance().isAdShowing() || VideoAdManager.getInstance().isShowing();
    }

    public boolean isShowAdStatus() {
        return showAdStatus;
    }

    /**
     * Removing all callbacks with a null token also drops a delayed `showPreloadedAd` runnable
     * that has not yet fired.
     */
    public void stopAd() {
        InterstitialAdManager.getInstance().cancelPendingCallbacks();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler.removeMessages(0);
        }
    }

    public void setDisplayChecker(DisplayChecker displayChecker) {
        this.displayChecker = displayChecker;
    }

    public void setShowAdStatus(boolean showAdStatus) {
        Logger.log(TAG, "setShowAdStatus-->showAdStatus:" + showAdStatus);
        this.showAdStatus = showAdStatus;
    }

    /**
     * For example, with a configured count of 3 and nothing showing, call 1 shows an interstitial,
     * call 2 shows a preloaded ad after 2000 ms if one exists (without calling `onInsertAdShown`),
     * and call 3 shows an interstitial again. With a count of 0 nothing happens and `adCounter`
     * stays unchanged.
     */
    public void tryShowAd(long delayTime, AdConfig adInfo, Activity activity, String prePage) {
        int count = ConfigManager.getInstance().getAdCount();
        //广告和视频广告都未展示，且广告次数大于0
        if (!InterstitialAdManager.getInstance().isAdShowing() && !VideoAdManager.getInstance().isShowing() && count > 0) {
            adCounter++;
            if (2 == adCounter) {
                //是否需要预加载广告
                if (AdPreloadManager.getInstance().hasPreloadedAd()) {
                    // Uses a fixed 2000 ms delay; the `delayTime` argument only reaches the
                    // interstitial path.
                    getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AdPreloadManager.getInstance().showPreloadedAd();
                        }
                    }, 2000);
                } else {
                    ConfigManager.getInstance().onInsertAdShown();
                    InterstitialAdManager.getInstance().showCommonInterstitialAd(delayTime, adInfo, activity, prePage);
                }
            } else {
                ConfigManager.getInstance().onInsertAdShown();
                InterstitialAdManager.getInstance().showCommonInterstitialAd(delayTime, adInfo, activity, prePage);
            }
        }
    }
}
