// Stand-in for the Tencent ad SDK's com.qq.e.ads.interstitial2.UnifiedInterstitialAD: loads
// through the backend; show puts the ad in a dialog (full screen for a full-screen video) that
// closes after the ad's duration.
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.app.Dialog;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

import common.app.core.user.callback.ResultCallback;

public class UnifiedInterstitialAD {
    private final Activity activity;
    private final String posId;
    private final UnifiedInterstitialADListener listener;
    private GDTADManager.Ad ad;
    private boolean fullScreen;
    private Dialog dialog;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        load(false);
    }

    public void loadFullScreenAD() {
        load(true);
    }

    private void load(boolean full) {
        fullScreen = full;
        GDTADManager.getInstance().fill(posId, full ? "5" : "2", new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                ad = (GDTADManager.Ad) data;
                listener.onADReceive();
                if (full) {
                    listener.onVideoCached();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                listener.onNoAD(new AdError(code, msg));
            }
        });
    }

    public void show() {
        showFullScreenAD(activity);
    }

    /**
     * The dialog closes itself after the ad's duration, while the SDK's interstitial waits for the
     * user to close it.
     */
    public void showFullScreenAD(Activity activity) {
        if (ad == null) {
            listener.onNoAD(new AdError(4014, "广告未加载"));
            return;
        }
        dialog = new Dialog(activity, fullScreen ? android.R.style.Theme_Black_NoTitleBar_Fullscreen : 0);
        dialog.setContentView(ad.view(activity));
        Runnable close = dialog::dismiss;
        dialog.setOnDismissListener(d -> {
            GDTADManager.MAIN.removeCallbacks(close);
            listener.onADClosed();
        });
        dialog.show();
        listener.onADOpened();
        listener.onADExposure();
        GDTADManager.MAIN.postDelayed(close, ad.millis());
    }

    public void destroy() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
