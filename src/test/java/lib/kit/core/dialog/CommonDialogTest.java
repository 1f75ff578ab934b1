/*
 * Builds a CommonDialog with a title and message, with back-key cancelling off and the cancel
 * button hidden, and shows it on a Robolectric activity. The test expects a click on the confirm
 * button to dismiss the dialog.
 */
package lib.kit.core.dialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ixrerel.hoori.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonDialogTest {

    @Test
    public void confirmDismisses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CommonDialog dialog = CommonDialog.create(activity).title("提示").message("账号异常").backCancelable(false).cancelVisible(false);
        dialog.show();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_dialog_confirm).performClick();
        assertFalse(dialog.isShowing());
    }
}
