// Stand-in for the MSA device-identifier SDK's loader (com.bun.miitmdid.core.JLibrary).
package com.bun.miitmdid.core;

import android.content.Context;

public final class JLibrary {
    static Context context;

    private JLibrary() {
    }

    public static void InitEntry(Context base) {
        context = base;
    }
}
