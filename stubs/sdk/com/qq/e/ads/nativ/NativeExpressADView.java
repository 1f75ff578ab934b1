// Stand-in for the Tencent ad SDK's com.qq.e.ads.nativ.NativeExpressADView: render() draws the ad's
// title, as wide as the requested ADSize, and reports it rendered and shown.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;

import com.qq.e.comm.managers.GDTADManager;

public class NativeExpressADView extends FrameLayout {
    private final GDTADManager.Ad ad;
    private final NativeExpressAD.NativeExpressADListener listener;

    NativeExpressADView(Context context, ADSize size, GDTADManager.Ad ad, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.ad = ad;
        this.listener = listener;
        int width = (int) (size.width * getResources().getDisplayMetrics().density);
        setLayoutParams(new LayoutParams(width > 0 ? width : LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Reports render success and exposure at once, while the SDK renders asynchronously and
     * reports exposure when the view is seen.
     */
    public void render() {
        removeAllViews();
        addView(ad.view(getContext()));
        listener.onRenderSuccess(this);
        listener.onADExposure(this);
    }
}
