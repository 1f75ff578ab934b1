// Stand-in for the Tencent ad SDK's com.qq.e.ads.banner2.UnifiedBannerView: loads its ad through
// the backend as soon as it is built and shows the ad's title.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.widget.FrameLayout;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

import common.app.core.user.callback.ResultCallback;

public class UnifiedBannerView extends FrameLayout {

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        GDTADManager.getInstance().fill(posId, "3", new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                addView(((GDTADManager.Ad) data).view(activity));
                listener.onADReceive();
                listener.onADExposure();
            }

            @Override
            public void onFailure(int code, String msg) {
                listener.onNoAD(new AdError(code, msg));
            }
        });
    }
}
