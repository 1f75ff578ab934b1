/*
 * Shows insert ads, choosing per show between the Tencent interstitial path and a ByteDance
 * express ad cached from an earlier load. Shows are posted to a main-thread handler after a delay,
 * and canShow is checked again when each one runs. adShowing is set as an ad starts and cleared in
 * dismissed, which also notifies the listener from setAdListener; while it is set, no other insert
 * ad starts. cancelPendingCallbacks, destroyAd and resetAdState drop delayed shows that have not
 * yet run.
 */
package ad.manager;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import app.core.base.ad.listener.InterstitialListener;
import common.app.core.ad.listener.InsertAdListener;
import lib.ads.sdk.platform.listener.NativeExpressAdListener;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.hyiiio.iopl.utils.ScreenUtils;
import com.ixrerel.hoori.ad.entity.AdConfig;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;

import java.util.List;

/** Insert (interstitial) ads: ByteDance express interaction ads or Tencent interstitials. */
public class InterstitialAdManager {

    public static volatile InterstitialAdManager instance;

    public static InterstitialAdManager getInstance() {
        if (instance == null) {
            synchronized (InterstitialAdManager.class) {
                if (instance == null) {
                    instance = new InterstitialAdManager();
                }
            }
        }
        return instance;
    }

    /**
     * Bound to the main looper, so delayed shows and their UI work run on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Holds at most one ready ad: a non-empty load replaces it and showExpress clears it, so each
     * ad shows once at most.
     */
    private TTNativeExpressAd expressAd;
    /** The code that expressAd was loaded for. */
    private String expressAdCode;
    private InsertAdListener adListener;
    /**
     * True from the show call until the dismiss or close callback; setAdShowing lets outside code
     * set it as well.
     */
    private boolean adShowing;

    public void setAdListener(InsertAdListener listener) {
        adListener = listener;
    }

    public boolean isAdShowing() {
        return adShowing;
    }

    public void setAdShowing(boolean showing) {
        adShowing = showing;
    }

    /** Loads a ByteDance express interstitial and keeps it for the next show. */
    public void loadInsertAd(String code, float widthPx, final NativeExpressAdListener listener) {
        // Goes through StatisticsReporter's interaction loader with the width truncated to whole
        // pixels. The slot height there is 9/16 of it, e.g. 1020.0f gives 1020 by 573.
        StatisticsReporter.getInstance().loadInteractionExpressAd(code, (int) widthPx, new NativeExpressAdListener() {
            @Override
            public void onAdError(int code, String message) {
                if (listener != null) listener.onAdError(code, message);
            }

            @Override
            public void onAdLoaded(List<TTNativeExpressAd> ads) {
                // Only the first ad of a non-empty list is kept and rendered at once, so it is
                // ready when shown. The caller's listener hears the load either way.
                if (ads != null && !ads.isEmpty()) {
                    expressAd = ads.get(0);
                    // Remembered so a later show uses the cached ad only for this same code.
                    expressAdCode = code;
                    expressAd.render();
                }
                if (listener != null) listener.onAdLoaded(ads);
            }
        });
    }

    /**
     * Shows an insert ad after delayMs, if the screen may still show one then and no other insert
     * ad is showing: Tencent's when the config's source or the insert policy is "2", else the
     * cached ByteDance ad loaded for the config's code, or a fresh load of that code.
     */
    public void showCommonInterstitialAd(long delayMs, final AdConfig adConfig, final Activity activity, final String scene) {
        // With a null config or activity, nothing is scheduled.
        if (adConfig == null || activity == null) return;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Checked once the delay has passed, not when the show was requested.
                if (!canShow(activity)) return;
                // A "2" in either the config's source or the stored insert policy picks Tencent,
                // e.g. a config with source "1" still goes to Tencent when the policy is "2".
                if ("2".equals(adConfig.getAd_source()) || "2".equals(AdPolicyManager.getInstance().getInsertPolicy())) {
                    showTencent(activity, scene);
                } else if (expressAd != null && adConfig.getAd_code() != null && adConfig.getAd_code().equals(expressAdCode)) {
                    showExpress(activity);
                } else {
                    // Width is the screen width less 60 pixels, e.g. 1080 gives 1020.
                    loadInsertAd(adConfig.getAd_code(), ScreenUtils.getInstance().getScreenWidth() - 60f, new NativeExpressAdListener() {
                        @Override
                        public void onAdLoaded(List<TTNativeExpressAd> ads) {
                            // expressAd is checked again because the load may bring no ad, and
                            // canShow because the screen may have changed during the load.
                            if (expressAd != null && canShow(activity)) showExpress(activity);
                        }
                    });
                }
            }
        }, delayMs);
    }

    private boolean canShow(Activity activity) {
        SceneAdManager.DisplayChecker checker = SceneAdManager.getInstance().getDisplayChecker();
        // A missing display checker counts as allowed.
        return !adShowing && !activity.isFinishing() && (checker == null || checker.isDisplay());
    }

    private void showExpress(Activity activity) {
        // Taken and cleared before showing, so the same ad is never shown twice.
        final TTNativeExpressAd ad = expressAd;
        expressAd = null;
        ad.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
            @Override
            public void onAdDismiss() {
                ad.destroy();
                dismissed();
            }
        });
        // Set before the show call, so canShow refuses every other insert ad from here on.
        adShowing = true;
        ad.showInteractionExpressAd(activity);
    }

    private void showTencent(final Activity activity, String scene) {
        TencentAdManager.getInstance().loadInterstitialAD(activity, TencentAdManager.getInstance().getAdConfig().getInsert(), scene, new InterstitialListener() {
            @Override
            public void onAdLoaded(UnifiedInterstitialAD ad) {
                // If the screen can no longer show an ad, the loaded one is dropped and adShowing
                // stays false.
                if (canShow(activity)) {
                    adShowing = true;
                    ad.showFullScreenAD(activity);
                }
            }

            @Override
            public void onAdClosed() {
                dismissed();
            }
        });
    }

    /**
     * Shared end of both paths: clears the flag and notifies the listener.
     */
    private void dismissed() {
        adShowing = false;
        if (adListener != null) adListener.onAdDismiss();
    }

    public void cancelPendingCallbacks() {
        // A null token removes every pending runnable of this handler, which means all delayed
        // shows.
        handler.removeCallbacksAndMessages(null);
    }

    public void destroyAd() {
        cancelPendingCallbacks();
        if (expressAd != null) {
            expressAd.destroy();
            expressAd = null;
        }
    }

    /**
     * Clears the flag and the delayed shows but keeps the cached ad, unlike destroyAd.
     */
    public void resetAdState() {
        adShowing = false;
        cancelPendingCallbacks();
    }
}
