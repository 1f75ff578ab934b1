// Stand-in for the third-party device-info collector (com.searchrt.shufang.domain.GoagalInfo):
// reads the app's package and version at init.
package com.searchrt.shufang.domain;

import android.content.Context;
import android.content.pm.PackageManager;

public final class GoagalInfo {
    private static final GoagalInfo INSTANCE = new GoagalInfo();
    private String packageName;
    private String versionName;

    public static GoagalInfo get() {
        return INSTANCE;
    }

    public void init(Context context) {
        packageName = context.getPackageName();
        try {
            versionName = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "";
        }
    }
}
