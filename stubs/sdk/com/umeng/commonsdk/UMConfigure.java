// Stand-in for the Umeng SDK's set-up (com.umeng.commonsdk.UMConfigure): keeps the app key and
// channel it is given; nothing is sent anywhere.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public final class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    private UMConfigure() {
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        // Logs only, unlike Umeng's SDK, whose init starts its analytics.
        Log.d("UMConfigure", "init-->appKey:" + appKey + ",channel:" + channel + ",deviceType:" + deviceType);
    }
}
