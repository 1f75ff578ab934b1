/*
 * Wraps PackageManager, URLUtil and MimeTypeMap calls behind one shared instance. It covers
 * checking and launching installed packages, accepting only http and https URLs, and picking a
 * file's MIME type with the APK type as fallback.
 */
package shared.kit.core.helper;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import java.io.File;

/**
 * Installed-app checks and launching, download URL and APK MIME checks.
 */
public class AppInstallHelper {

    private static final AppInstallHelper INSTANCE = new AppInstallHelper();

    public static AppInstallHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Null or empty names return false without asking PackageManager.
     */
    public boolean isInstalled(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void openApp(Context context, String packageName) {
        // This is null when the package is missing or has no launcher activity, and then nothing
        // happens.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            // NEW_TASK lets a non-activity context, such as the application, start the activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public boolean isValidUrl(String url) {
        return URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url);
    }

    public String getMimeType(File file) {
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(file.getName()));
        // A name with no extension, or one MimeTypeMap does not know, falls back to the APK MIME
        // type.
        return type != null ? type : "application/vnd.android.package-archive";
    }
}
