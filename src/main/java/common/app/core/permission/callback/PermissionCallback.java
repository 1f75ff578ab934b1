/*
 * Abstract request description: subclasses supply the permissions and get one boolean result; the
 * settings tip is optional and defaults to null, which shows no dialog.
 */
package common.app.core.permission.callback;

import com.ixrerel.hoori.runtime.model.PermissionModel;

/**
 * What to ask for and where the answer goes. A non-empty settings tip offers the app's settings
 * page after a denial.
 */
public abstract class PermissionCallback {

    public abstract PermissionModel[] getPermissions();

    public String getSettingsTip() {
        return null;
    }

    public abstract void onResult(boolean granted);
}
