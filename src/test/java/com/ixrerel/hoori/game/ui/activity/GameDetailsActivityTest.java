/*
 * Drives GameDetailsActivity end to end against the BackendServer, signing in with a chosen device
 * id, loading the app config and opening the activity for a game id. The tests cover the details
 * text, the error and retry view, and the download button's labels through download, install and
 * open. They also cover the storage permission flow and the VIP unlock paths through dialogs and a
 * reward-video activity. Shared state (backend, FileProvider cache, preferences, and the
 * UserManager and GdtConfigProvider singletons) is reset or reloaded in open. Every test must call
 * open first, because tearDown destroys the controller that open assigns.
 */
package com.ixrerel.hoori.game.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.ixrerel.hoori.R;
import com.ixrerel.hoori.ad.view.activity.TTRewardAdVideoActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.*;

import backend.BackendServer;
import common.app.core.dialog.vip.view.GameUnlockDialog;
import common.app.core.dialog.vip.view.GameUnlockResultDialog;
import common.app.core.user.callback.ResultCallback;
import common.app.core.user.manager.UserManager;
import common.util.core.observer.ObserverManager;
import common.util.core.tools.PreferencesUtil;
import lib.main.core.config.GdtConfigProvider;
import lib.main.core.spread.presenter.SpreadPresenter;
import testutil.Wait;

@RunWith(RobolectricTestRunner.class)
public class GameDetailsActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every result delivered to record is collected here, so tests count callbacks by size: the
     * login is the first entry and a later unlock is the second.
     */
    private final List<Object> seen = new ArrayList<>();
    private final ResultCallback record = new ResultCallback() {
        public void onSuccess(Object data) {
            seen.add(data);
        }
    };
    private ActivityController<GameDetailsActivity> c;
    private GameDetailsActivity a;

    @After
    public void tearDown() {
        c.destroy();
    }

    /** Signs in by device id with the app config loaded, then opens the game (null: no id). */
    private void open(String device, String id) throws Exception {
        // Resetting the backend on every open keeps served state, such as an unlock from an
        // earlier test, out of this one.
        BackendServer.ensureStarted().reset();
        Field roots = FileProvider.class.getDeclaredField("sCache"); // holds an earlier test's files dir
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // The device id decides which account the backend signs in; vip-device is used for the VIP
        // paths and d1 for the non-VIP ones.
        PreferencesUtil.getInstance().putString("device_id", device);
        new SpreadPresenter().requestConfig();
        UserManager.getInstance().login(record);
        Wait.until(() -> seen.size() == 1 && GdtConfigProvider.getInstance().getConfig().getCopyright_ad_config() != null, 5000);
        Intent intent = new Intent(app, GameDetailsActivity.class);
        // Passing the bare intent when id is null exercises the missing-id path; setup() takes the
        // activity through create, start and resume.
        a = (c = Robolectric.buildActivity(GameDetailsActivity.class, id == null ? intent : intent.putExtra("id", id)).setup()).get();
        // Game 9999 is expected to fail loading, so its button never reaches the ready label, and
        // waiting for that label would time out.
        if (id != null && !id.equals("9999")) {
            waitText(R.id.btn_download, "立即下载");
        }
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private void waitText(int id, String text) throws Exception {
        // Polls until the view's text matches, which gives asynchronous backend responses time to
        // arrive before the assertion.
        Wait.until(() -> text.equals(text(id)), 5000);
    }

    private void idle(Duration d) {
        // Runs the main-looper tasks that fall due within d on Robolectric's paused looper;
        // Duration.ZERO runs only the tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(d);
    }

    private Dialog waitDialog(Class<?> type) throws Exception {
        // The dialog class is compared exactly, so asking for Dialog.class matches only a plain
        // Dialog and not one of its subclasses.
        Wait.until(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.getClass() == type && d.isShowing();
        }, 5000);
        assertFalse(a.isDisplay()); // no insert ad over a dialog
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void showsDetails() throws Exception {
        open("d1", "1001");
        assertEquals("星际战机", text(R.id.tv_title));
        assertEquals("9.1分 | 1200次下载", text(R.id.tv_subtitle));
        assertEquals("星际战机的游戏辅助，一键开启。", text(R.id.tv_desc));
    }

    @Test
    public void withoutIdToastsAndCloses() throws Exception {
        open("d1", null);
        // Idling runs the posted toast and finish before they are checked.
        idle(Duration.ZERO);
        assertEquals("游戏ID为空", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }

    @Test
    public void loadErrorShowsRetryThatReloads() throws Exception {
        open("d1", "9999");
        waitText(R.id.data_text, "unknown game");
        // The retry click sets the loading text synchronously, and the repeated request then fails
        // the same way.
        a.findViewById(R.id.data_button).performClick();
        assertEquals("加载中...", text(R.id.data_text));
        waitText(R.id.data_text, "unknown game");
    }

    @Test
    public void emptyPathReadsDownloadUntilUnlocked() throws Exception {
        open("vip-device", "1003");
        // Unlocking through UserManager adds the second callback to seen; onReload then refetches,
        // so the button moves to the no-download label.
        UserManager.getInstance().unlockWithAd("1003", "4", record);
        Wait.until(() -> seen.size() == 2, 5000);
        a.onReload();
        waitText(R.id.btn_download, "此辅助暂不提供下载");
    }

    @Test
    public void packageAddedReadsOpenAndBroadcastsUnlock() throws Exception {
        open("d1", "1001");
        // The observer records every command so the unlock broadcast can be seen; release at the
        // end drops it so it doesn't run in later tests.
        ObserverManager.getInstance().addObserver((o, cmd) -> seen.add(cmd));
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.game1001";
        // The package has to be installed in the shadow package manager before the broadcast, so
        // that the activity's check finds it and switches the button to open.
        shadowOf(app.getPackageManager()).installPackage(info);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game1001")));
        waitText(R.id.btn_download, "打开");
        Wait.until(() -> seen.contains(UserManager.CMD_VIP_DEBLOCKING), 5000);
        ObserverManager.getInstance().release();
    }

    @Test
    public void downloadAsksStorageThenInstalls() throws Exception {
        open("d1", "1001");
        // The watcher records every label the button shows, catching short-lived progress states
        // such as the connecting text and 100% that are gone by the final assertion.
        a.downloadButton.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void onTextChanged(CharSequence s, int start, int before, int count) { seen.add(s.toString()); }
            public void afterTextChanged(Editable s) { }
        });
        a.downloadButton.performClick();
        Wait.until(() -> shadowOf(a).getLastRequestedPermission() != null, 5000);
        ShadowActivity.PermissionsRequest ask = shadowOf(a).getLastRequestedPermission();
        shadowOf(app).grantPermissions(ask.requestedPermissions);
        // The permission result is passed in by hand; a new int array is all zeros, which equals
        // PERMISSION_GRANTED for every requested permission.
        a.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[ask.requestedPermissions.length]);
        waitText(R.id.btn_download, "立即安装");
        assertTrue(seen.containsAll(Arrays.asList("下载连接中", "100%")));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The content URI joins the app's FileProvider authority with an apk file named after the
        // game id.
        assertEquals("content://com.ixrerel.hoori.provider/apk/game_1001.apk", install.getData().toString());
    }

    @Test
    public void vipUnlocksWithRewardVideoThenDownloads() throws Exception {
        open("vip-device", "1002");
        // Granting storage up front skips the permission request, so the click goes straight to
        // the unlock dialog.
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
        a.downloadButton.performClick();
        TextView unlock = waitDialog(Dialog.class).findViewById(R.id.btn_dialog_confirm);
        assertEquals("看视频解锁", unlock.getText().toString());
        unlock.performClick();
        // The reward-video activity is built from the intent the details screen just started,
        // which also takes that intent off the started-activity queue.
        ActivityController<TTRewardAdVideoActivity> video = Robolectric.buildActivity(TTRewardAdVideoActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        // Each poll advances the looper one second, letting the video activity's timers run until
        // it finishes itself; 10000 ms bounds the wait.
        Wait.until(() -> {
            idle(Duration.ofSeconds(1));
            return video.get().isFinishing();
        }, 10000);
        video.destroy();
        idle(Duration.ofSeconds(1));
        waitText(R.id.btn_download, "立即安装");
        assertTrue(ShadowToast.showedToast("已解锁！"));
        // Clearing the queue means the next peek sees only activities started by the second unlock
        // request.
        shadowOf(app).clearNextStartedActivities();

        GameDetailsActivity.triggerUnlockRequest(a); // 5002: already unlocked, goes on to the install
        Wait.until(() -> shadowOf(app).peekNextStartedActivity() != null, 5000);
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void nonVipGetsVipDialogs() throws Exception {
        open("d1", "1002");
        // A non-VIP user gets the insert ad on open; waitDialog asserts that the ad is hidden
        // while a dialog is up, and after the dialogs are dismissed it shows again.
        assertTrue(a.isDisplay());
        a.downloadButton.performClick();
        waitDialog(GameUnlockDialog.class).dismiss();

        GameDetailsActivity.triggerUnlockRequest(a); // 5001: not VIP
        waitDialog(GameUnlockResultDialog.class).dismiss();
        idle(Duration.ZERO);
        assertTrue(a.isDisplay());
    }
}
