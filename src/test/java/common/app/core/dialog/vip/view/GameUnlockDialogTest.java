/*
 * End-to-end check, run against the local backend, of GameUnlockDialog's confirm path for a user
 * who is not VIP. It loads the app config and logs in, then shows the dialog and clicks confirm.
 * It then drives the TTRewardAdVideoActivity that the click starts until that activity finishes.
 * Finally it expects the user to be VIP, onConfirm to have fired and the dialog to be closed.
 */
package common.app.core.dialog.vip.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.ixrerel.hoori.R;
import com.ixrerel.hoori.ad.view.activity.TTRewardAdVideoActivity;
import com.ixrerel.hoori.user.entity.AppConfigBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import backend.BackendServer;
import common.app.core.user.callback.ResultCallback;
import common.app.core.user.manager.UserManager;
import lib.app.core.data.service.DataServiceManager;
import lib.main.core.config.GdtConfigProvider;
import testutil.Wait;

@RunWith(RobolectricTestRunner.class)
public class GameUnlockDialogTest {

    @Test
    public void confirmWatchesVipVideoThenOpensVip() throws Exception {
        BackendServer.ensureStarted();
        // The config request and the login both report into the one callback, so the count
        // reaching 2 means both have answered. A one-element array lets the anonymous class change
        // the count.
        final int[] loaded = {0};
        ResultCallback count = new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                if (data instanceof AppConfigBean) {
                    // Only the config answer is stored, in GdtConfigProvider; the login answer is
                    // just counted.
                    GdtConfigProvider.getInstance().setConfig((AppConfigBean) data);
                }
                loaded[0]++;
            }
        };
        DataServiceManager.getInstance().get("api/app/config", null, AppConfigBean.class, count);
        UserManager.getInstance().login(count);
        Wait.until(() -> loaded[0] == 2, 5000);
        // The user must start as non-VIP, or the final isVip check would prove nothing.
        assertFalse(UserManager.getInstance().isVip());

        final boolean[] confirmed = {false};
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GameUnlockDialog dialog = GameUnlockDialog.create(activity).setOnActionListener(new GameUnlockDialog.OnActionListener() {
            public void onClose(View v, GameUnlockDialog d) { }
            public void onConfirm() { confirmed[0] = true; }
        });
        dialog.show();
        dialog.findViewById(R.id.btn_dialog_confirm).performClick();

        // Robolectric records started intents but does not launch their activities, so the intent
        // left by the click is taken from the application shadow and its activity is built and set
        // up here.
        ActivityController<TTRewardAdVideoActivity> video = Robolectric.buildActivity(TTRewardAdVideoActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        Wait.until(() -> {
            // Each pass moves the paused main looper's clock on by one second, so tasks posted
            // with a delay can come due. The whole wait has up to 10 s of real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return video.get().isFinishing();
        }, 10000);
        video.destroy();
        // onConfirm is awaited only after the video activity has finished and been destroyed.
        Wait.until(() -> confirmed[0], 5000);
        assertTrue(UserManager.getInstance().isVip());
        assertFalse(dialog.isShowing());
    }
}
