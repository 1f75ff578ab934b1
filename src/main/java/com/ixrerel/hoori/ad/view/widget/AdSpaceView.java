/*
 * A FrameLayout that fetches one ad after a delay and shows it as its only child. The setters only
 * store slot settings; loadAd schedules load on a main-looper handler, and destroy cancels that
 * and releases the current ad. load releases the previous ad, then puts a fresh token in loading;
 * show adds a view only while its token is still current, so a result from an older load or from
 * after destroy is not attached. expressAd keeps the ByteDance ad so that release can destroy it,
 * while Tencent views are only held as children.
 */
package com.ixrerel.hoori.ad.view.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import ad.manager.StatisticsReporter;
import ad.manager.TencentAdManager;
import app.core.base.ad.listener.BannerListener;
import app.core.base.ad.listener.NativeExpressListener;
import common.util.core.tools.AppUtils;
import lib.ads.sdk.platform.listener.NativeExpressAdListener;
import lib.common.base.util.AdViewHelper;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.nativ.NativeExpressADView;

import java.util.List;

/**
 * An ad slot: after delayedSecond seconds it loads a banner ("3") or native/stream ("1") ad from
 * ByteDance (source "1") or Tencent ("2") and shows it in itself; on error it stays empty.
 */
public class AdSpaceView extends FrameLayout {

    /**
     * The handler runs on the main looper, so load and its view changes happen on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * This is one fixed Runnable so that removeCallbacks(loader) matches the pending post; a new
     * lambda per call would never be found and removed.
     */
    private final Runnable loader = this::load;
    private int adWidth, delayedSecond;
    /**
     * adSource defaults to "1", and load checks only for "2", so any other value, including null,
     * takes the ByteDance path.
     */
    private String adScene, adCode, adType, adSource = "1";
    private TTNativeExpressAd expressAd;
    /** The running load; a result for another one (or after destroy) is dropped. */
    private Object loading;

    public AdSpaceView(Context context) {
        super(context);
    }

    public AdSpaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdWidth(int px) {
        adWidth = px;
    }

    public void setDelayedSecond(int seconds) {
        delayedSecond = seconds;
    }

    public void setAdScene(String scene) {
        adScene = scene;
    }

    public void setAdCode(String code) {
        adCode = code;
    }

    public void setAdType(String type) {
        adType = type;
    }

    public void setAdSource(String source) {
        adSource = source;
    }

    public void loadAd() {
        // Calling loadAd again drops the pending run and restarts the delay, so only one load
        // fires.
        handler.removeCallbacks(loader);
        // The delay is in milliseconds. For example, delayedSecond 3 gives 3000 ms, and 0 runs
        // load on a later pass of the main loop. The 1000L keeps the product a long.
        handler.postDelayed(loader, delayedSecond * 1000L);
    }

    public void destroy() {
        // Cancel first so that a pending load cannot start after destroy.
        handler.removeCallbacks(loader);
        release();
    }

    private void release() {
        // Clearing loading makes the tokens of callbacks still in flight mismatch, so their
        // results are dropped.
        loading = null;
        removeAllViews();
        if (expressAd != null) {
            expressAd.destroy();
            expressAd = null;
        }
    }

    private void show(Object token, View view) {
        // This is a reference comparison: only the token made by the latest load matches.
        if (token == loading) {
            removeAllViews();
            // The view goes through AdViewHelper's removeFromParent before addView, because
            // ViewGroup.addView throws if the child still has a parent.
            AdViewHelper.getInstance().removeFromParent(view);
            addView(view);
        }
    }

    private void load() {
        // Release before making the new token, so the old ad is destroyed and its callbacks become
        // stale.
        release();
        final Object token = loading = new Object();
        // Only type "3" is a banner; any other value, including null, takes the native path.
        boolean banner = "3".equals(adType);
        if ("2".equals(adSource)) {
            Activity activity = AppUtils.getInstance().getActivity(getContext());
            if (banner) {
                TencentAdManager.getInstance().loadBannerAD(activity, adCode, adScene, new BannerListener() {
                    @Override
                    public void onBannerViewCreated(View view) {
                        show(token, view);
                        ((UnifiedBannerView) view).loadAD();
                    }

                    @Override
                    public void onAdError(int code, String message) {
                        // An error empties the slot only if this load is still the current one.
                        if (token == loading) removeAllViews();
                    }
                });
            } else {
                TencentAdManager.getInstance().loadNativeExpressAD(activity, adCode, adScene, 1, adWidth, new NativeExpressListener() {
                    @Override
                    public void onAdLoaded(List<NativeExpressADView> views) {
                        // A null or empty list is ignored, and the slot stays empty.
                        if (views != null && !views.isEmpty()) {
                            show(token, views.get(0));
                            views.get(0).render();
                        }
                    }
                });
            }
            // The return keeps the ByteDance path below from also running.
            return;
        }
        NativeExpressAdListener listener = new NativeExpressAdListener() {
            @Override
            public void onAdLoaded(List<TTNativeExpressAd> ads) {
                // The token is checked first, so a stale result neither replaces expressAd nor is
                // shown. Only the first ad in the list is used.
                if (token == loading && ads != null && !ads.isEmpty()) {
                    // The ad is stored before it is shown so that a later release or destroy can
                    // destroy it.
                    expressAd = ads.get(0);
                    show(token, expressAd.getExpressAdView());
                    expressAd.render();
                }
            }
        };
        if (banner) {
            StatisticsReporter.getInstance().loadBannerExpressAd(adCode, adWidth, listener);
        } else {
            // The native request asks for one ad at adWidth; the banner request above passes no
            // count.
            StatisticsReporter.getInstance().loadNativeExpressAD(adCode, adWidth, 1, listener);
        }
    }
}
