// Stand-in for the ByteDance ad SDK's manager (com.bytedance.sdk.openadsdk.TTAdManager).
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdManager {
    private final Context context;
    private final TTAdConfig config;

    TTAdManager(Context context, TTAdConfig config) {
        this.context = context;
        this.config = config;
    }

    public TTAdNative createAdNative() {
        return new TTAdNative(context, config);
    }
}
