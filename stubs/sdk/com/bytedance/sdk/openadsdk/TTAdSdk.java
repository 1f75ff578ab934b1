// Stand-in for the ByteDance ad SDK's entry point (com.bytedance.sdk.openadsdk.TTAdSdk).
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdSdk {
    public static TTAdManager init(Context context, TTAdConfig config) {
        return new TTAdManager(context.getApplicationContext(), config);
    }
}
