/*
 * Eager singleton that holds pending callbacks keyed by request code between request and
 * onRequestPermissionsResult. request drops permissions already granted and answers at once when
 * none remain; otherwise it stores the callback and asks the system for the rest. The activity
 * must forward its result call here, or the callback is never answered and stays stored.
 */
package common.app.core.permission.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.SparseArray;

import com.ixrerel.hoori.runtime.model.PermissionModel;

import java.util.ArrayList;
import java.util.List;

import common.app.core.permission.callback.PermissionCallback;

/**
 * Asks for runtime permissions not yet granted; the activity forwards the answer to
 * onRequestPermissionsResult, which reaches the callback by request code.
 */
public class PermissionManager {

    private static final PermissionManager INSTANCE = new PermissionManager();

    /**
     * A second request with the same code before the first is answered replaces the earlier
     * callback, which then never hears back.
     */
    private final SparseArray<PermissionCallback> pending = new SparseArray<>();

    public static PermissionManager getInstance() {
        return INSTANCE;
    }

    public void request(Activity activity, PermissionCallback callback) {
        List<String> missing = new ArrayList<>();
        int requestCode = 0;
        for (PermissionModel model : callback.getPermissions()) {
            if (ActivityCompat.checkSelfPermission(activity, model.permission) != PackageManager.PERMISSION_GRANTED) {
                if (missing.isEmpty()) {
                    // The first missing permission's code stands for the whole batch, e.g. models
                    // with codes 1, 2 and 3 where only 2 and 3 are missing are asked with code 2.
                    requestCode = model.requestCode;
                }
                missing.add(model.permission);
            }
        }
        if (missing.isEmpty()) {
            callback.onResult(true);
            return;
        }
        // Stored before the system call so the answer, which arrives later, finds it.
        pending.put(requestCode, callback);
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
    }

    public void onRequestPermissionsResult(final Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        PermissionCallback callback = pending.get(requestCode);
        if (callback == null) {
            return;
        }
        // Removed before the callback runs, so each request is answered once.
        pending.remove(requestCode);
        // An empty result array, which the system gives when the request is interrupted, counts as
        // denied.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            // Every permission must be granted; one denial makes the whole batch false.
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        String tip = callback.getSettingsTip();
        // The settings offer needs a non-empty tip and a live activity; ok opens this app's
        // details page in system settings.
        if (!granted && !TextUtils.isEmpty(tip) && !activity.isFinishing()) {
            new AlertDialog.Builder(activity).setMessage(tip).setNegativeButton(android.R.string.cancel, null)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> activity.startActivity(
                            new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null))))
                    .show();
        }
        // The callback is answered right away, not after the user returns from settings.
        callback.onResult(granted);
    }
}
