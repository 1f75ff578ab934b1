/*
 * Checks each permission the callback lists against the context and answers the callback exactly
 * once. It answers false at the first permission not granted, and true when all are granted, which
 * includes an empty list. It only reads the current grant state; no request dialog is shown.
 */
package shared.app.core.permission.manager;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.ixrerel.hoori.runtime.model.PermissionModel;

import common.app.core.permission.callback.PermissionCallback;

/**
 * Checks, without asking, that the storage permissions an install needs are held.
 */
public class StoragePermissionManager {

    private static final StoragePermissionManager INSTANCE = new StoragePermissionManager();

    public static StoragePermissionManager getInstance() {
        return INSTANCE;
    }

    public void requestPermission(Context context, PermissionCallback callback) {
        for (PermissionModel model : callback.getPermissions()) {
            if (ContextCompat.checkSelfPermission(context, model.permission) != PackageManager.PERMISSION_GRANTED) {
                callback.onResult(false);
                return;
            }
        }
        callback.onResult(true);
    }
}
