// Stand-in for the Tencent ad SDK's com.qq.e.ads.nativ.NativeExpressADView: the ad's title, as
// wide as the requested ADSize.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;

import com.qq.e.comm.managers.GDTADManager;

public class NativeExpressADView extends FrameLayout {

    NativeExpressADView(Context context, ADSize size, GDTADManager.Ad ad) {
        super(context);
        int width = (int) (size.width * getResources().getDisplayMetrics().density);
        setLayoutParams(new LayoutParams(width > 0 ? width : LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(ad.view(context));
    }
}
