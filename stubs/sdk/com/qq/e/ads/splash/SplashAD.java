// Stand-in for the Tencent ad SDK's com.qq.e.ads.splash.SplashAD: loads through the backend;
// fetchAndShowIn shows the ad in the container, ticks each second and dismisses it after the
// ad's duration; preLoad only loads.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

import common.app.core.user.callback.ResultCallback;

public class SplashAD {
    private final Activity activity;
    private final String posId;
    private final SplashADListener listener;
    private boolean loading;

    public SplashAD(Activity activity, String posId, SplashADListener listener, int timeout) {
        this(activity, null, posId, listener, timeout);
    }

    /**
     * skipView and timeout are ignored, while the SDK uses skipView as the skip control and stops
     * fetching after timeout.
     */
    public SplashAD(Activity activity, View skipView, String posId, SplashADListener listener, int timeout) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    public void preLoad() {
        if (!loading) {
            load(null);
        }
    }

    public void fetchAndShowIn(ViewGroup container) {
        load(container);
    }

    private void load(ViewGroup container) {
        loading = true;
        GDTADManager.getInstance().fill(posId, "7", new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                if (listener == null) {
                    return;
                }
                listener.onADLoaded(SystemClock.elapsedRealtime() + 30 * 60 * 1000);
                if (container != null) {
                    show(container, (GDTADManager.Ad) data);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (listener != null) {
                    listener.onNoAD(new AdError(code, msg));
                }
            }
        });
    }

    private void show(ViewGroup container, GDTADManager.Ad ad) {
        View view = ad.view(activity);
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        listener.onADPresent();
        listener.onADExposure();
        // Dismissal comes only when the time runs out, while the SDK also dismisses on a skip.
        GDTADManager.MAIN.post(new Runnable() {
            long left = ad.millis();

            @Override
            public void run() {
                if (left <= 0) {
                    container.removeView(view);
                    listener.onADDismissed();
                    return;
                }
                listener.onADTick(left);
                left -= 1000;
                GDTADManager.MAIN.postDelayed(this, 1000);
            }
        });
    }
}
