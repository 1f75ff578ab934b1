// Stand-in for the XianWan offer-wall SDK's set-up (com.xianwan.sdklibrary.helper.XWAdSdk).
package com.xianwan.sdklibrary.helper;

import android.content.Context;
import android.util.Log;

public final class XWAdSdk {
    private static boolean log;

    private XWAdSdk() {
    }

    /**
     * Unlike the real SDK, this init only logs; appSecret is ignored.
     */
    public static void init(Context context, String appId, String appSecret) {
        if (log) {
            Log.d("XWAdSdk", "init-->appId:" + appId);
        }
    }

    public static void showLOG(boolean show) {
        log = show;
    }
}
