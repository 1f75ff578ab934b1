// Stand-in for the Tencent ad SDK's com.qq.e.ads.banner2.UnifiedBannerView: loadAD() loads its ad
// through the backend and shows the ad's title.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.widget.FrameLayout;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

import common.app.core.user.callback.ResultCallback;

public class UnifiedBannerView extends FrameLayout {
    private final String posId;
    private final UnifiedBannerADListener listener;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        GDTADManager.getInstance().fill(posId, "3", new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                removeAllViews();
                addView(((GDTADManager.Ad) data).view(getContext()));
                listener.onADReceive();
                // Exposure is reported at once here, while the SDK waits until the banner is on
                // screen.
                listener.onADExposure();
            }

            @Override
            public void onFailure(int code, String msg) {
                listener.onNoAD(new AdError(code, msg));
            }
        });
    }
}
