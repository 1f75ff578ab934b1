/*
 * Checks PermissionManager.request with a single fine-location permission that carries request
 * code 103. If the permission is already granted, the callback must answer true at once and no
 * system request may be made. If it is denied, a request with code 103 must go out. The callback
 * stays silent until the denied result is passed back, then answers false, and an alert dialog
 * must then exist.
 */
package common.app.core.permission.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import com.ixrerel.hoori.runtime.model.PermissionModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import common.app.core.permission.callback.PermissionCallback;

@RunWith(RobolectricTestRunner.class)
public class PermissionManagerTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Boxed, so null means the callback has not answered yet, which stays distinct from an answer
     * of false.
     */
    private Boolean result;

    private final PermissionCallback callback = new PermissionCallback() {
        public PermissionModel[] getPermissions() {
            // Code 103 is the value the denied test expects on the recorded request, and it passes
            // the same code back with the result.
            return new PermissionModel[]{new PermissionModel(Manifest.permission.ACCESS_FINE_LOCATION, "location", 103)};
        }

        public String getSettingsTip() {
            return "open settings?";
        }

        public void onResult(boolean granted) {
            result = granted;
        }
    };

    @Test
    public void grantedAnswersAtOnce() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        PermissionManager.getInstance().request(activity, callback);
        assertEquals(true, result);
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void deniedAnswersFalseAndOffersSettings() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        PermissionManager.getInstance().request(activity, callback);
        // Null here means no answer has been given before the system result arrives.
        assertNull(result);
        assertEquals(103, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Robolectric only records the request, so the test delivers the denied result to the
        // manager itself, with the same code 103.
        PermissionManager.getInstance().onRequestPermissionsResult(activity, 103,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(false, result);
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
