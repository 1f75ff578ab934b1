// Stand-in for the MSA device-identifier SDK (com.bun.miitmdid.core.MdidSdkHelper): this host has
// no MSA service, so it answers "not supported" from its own thread, as a device without one does.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;

public final class MdidSdkHelper {
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    private MdidSdkHelper() {
    }

    public static int InitSdk(Context context, boolean isLogOn, final IIdentifierListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                listener.OnSupport(false, null);
            }
        }).start();
        return INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
