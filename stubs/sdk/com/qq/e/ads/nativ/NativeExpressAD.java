// Stand-in for the Tencent ad SDK's com.qq.e.ads.nativ.NativeExpressAD: loads through the backend
// and hands out the requested number of ad views, each drawn when it is rendered.
package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

import common.app.core.user.callback.ResultCallback;

public class NativeExpressAD {
    private final Context context;
    private final ADSize size;
    private final String posId;
    private final NativeExpressADListener listener;

    public interface NativeExpressADListener {
        void onADLoaded(List<NativeExpressADView> list);

        void onRenderFail(NativeExpressADView view);

        void onRenderSuccess(NativeExpressADView view);

        void onADExposure(NativeExpressADView view);

        void onADClicked(NativeExpressADView view);

        void onADClosed(NativeExpressADView view);

        void onADLeftApplication(NativeExpressADView view);

        void onADOpenOverlay(NativeExpressADView view);

        void onADCloseOverlay(NativeExpressADView view);

        void onNoAD(AdError adError);
    }

    public NativeExpressAD(Context context, ADSize size, String posId, NativeExpressADListener listener) {
        this.context = context;
        this.size = size;
        this.posId = posId;
        this.listener = listener;
    }

    /** The stand-in plays no video, so video options have nothing to act on. */
    public void setVideoOption(VideoOption option) {
    }

    /**
     * Ignored, like setVideoOption, while the SDK applies the policy.
     */
    public void setVideoPlayPolicy(int policy) {
    }

    public void loadAD(int count) {
        GDTADManager.getInstance().fill(posId, "1", new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                List<NativeExpressADView> list = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    list.add(new NativeExpressADView(context, size, (GDTADManager.Ad) data, listener));
                }
                listener.onADLoaded(list);
            }

            @Override
            public void onFailure(int code, String msg) {
                listener.onNoAD(new AdError(code, msg));
            }
        });
    }
}
