/*
 * loadAd asks StatisticsReporter for an interaction express ad 60 narrower than the ScreenUtils
 * screen width, keeps and renders the first ad of a load, then tells the caller. The kept ad is
 * read through isAdReady and getExpressAd and cleared by its own dismissal.
 */
package lib.app.core.ad.manager;


import ad.manager.StatisticsReporter;
import lib.ads.sdk.platform.listener.NativeExpressAdListener;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.hyiiio.iopl.utils.ScreenUtils;

import java.util.List;

/** Keeps one ByteDance express interstitial for the next return to the app; it is dropped once dismissed. */
public class InsertAdCacheManager {

    public static volatile InsertAdCacheManager instance;

    public static InsertAdCacheManager getInstance() {
        if (instance == null) {
            synchronized (InsertAdCacheManager.class) {
                if (instance == null) {
                    instance = new InsertAdCacheManager();
                }
            }
        }
        return instance;
    }

    private TTNativeExpressAd expressAd;

    public void loadAd(String scene, String code, final NativeExpressAdListener listener) {
        StatisticsReporter.getInstance().loadInteractionExpressAd(code, ScreenUtils.getInstance().getScreenWidth() - 60, new NativeExpressAdListener() {
            @Override
            public void onAdError(int code, String message) {
                if (listener != null) listener.onAdError(code, message);
            }

            @Override
            public void onAdLoaded(List<TTNativeExpressAd> ads) {
                // A null or empty list keeps the previous ad and is still passed on to the
                // listener as loaded.
                if (ads != null && !ads.isEmpty()) keep(ads.get(0));
                if (listener != null) listener.onAdLoaded(ads);
            }
        });
    }

    private void keep(final TTNativeExpressAd ad) {
        expressAd = ad;
        ad.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
            @Override
            public void onAdDismiss() {
                // Clears only if this ad is still the kept one, so dismissing an older ad does not
                // drop a newer load.
                if (expressAd == ad) expressAd = null;
                ad.destroy();
            }
        });
        ad.render();
    }

    public boolean isAdReady() {
        // True from keep onward, before any render result is known.
        return expressAd != null;
    }

    public TTNativeExpressAd getExpressAd() {
        return expressAd;
    }
}
