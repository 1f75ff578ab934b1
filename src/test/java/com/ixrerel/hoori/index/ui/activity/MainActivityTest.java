/*
 * Drives MainActivity through sign-in, config loading, the location prompt, tabs, the activity
 * entry view, first-start dialogs, insert ads, navigation intents, tab refresh and back-to-exit.
 * setUp resets the BackendServer, the ad managers and the location grant. start signs in with a
 * device id, installs either the served config or a given one, and builds a new activity,
 * destroying the previous one so a test can call it several times. Tests read fields such as
 * viewPager, loadingView, oldPosition and fragments directly.
 */
package com.ixrerel.hoori.index.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.*;

import com.google.gson.Gson;
import com.hyiiio.iopl.utils.ScreenUtils;
import com.ixrerel.hoori.R;
import com.ixrerel.hoori.index.ui.fragment.MediaListFragment;
import com.ixrerel.hoori.user.activity.UserIndexActivity;
import com.ixrerel.hoori.user.entity.AppConfigBean;
import com.ixrerel.hoori.widget.MainTabLayoutView;
import com.lushi.scratch.ScratchIndexActivity;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.time.Duration;
import java.util.*;

import ad.manager.InterstitialAdManager;
import ad.manager.SceneAdManager;
import backend.BackendServer;
import common.app.core.dialog.vip.view.GameUnlockDialog;
import common.app.core.dialog.vip.view.VipOpenDialog;
import common.app.core.user.callback.ResultCallback;
import common.app.core.user.manager.UserManager;
import common.util.core.tools.PreferencesUtil;
import lib.main.core.config.GdtConfigProvider;
import lib.main.core.spread.presenter.SpreadPresenter;
import shared.kit.core.helper.EventCenter;
import testutil.Wait;

/** The main screen against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * These are the two jump URLs the entry view is tagged with: VIP_JUMP while the user is not
     * VIP, and EVENT_JUMP once the user is.
     */
    private static final String VIP_JUMP = "app://jump?type=navigation&show_dialog=1", EVENT_JUMP = "app://jump?type=38";
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> c;
    private MainActivity a;

    @Before
    public void setUp() {
        BackendServer.ensureStarted().reset();
        // Ad state lives in singletons, so it is reset here to keep one test's ads from carrying
        // into the next.
        InterstitialAdManager.getInstance().resetAdState();
        SceneAdManager.getInstance().setShowAdStatus(false);
        // Location is granted by default so that start goes straight to the tabs; the first test
        // denies it to see the prompt.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void tearDown() {
        c.destroy();
    }

    /** Signs in with the served config (null) or the given one, opens the screen; waits for tabs unless asked for location. */
    private void start(String device, String config, String... extras) throws Exception {
        PreferencesUtil.getInstance().putString("device_id", device);
        List<Object> user = new ArrayList<>();
        UserManager.getInstance().login(new ResultCallback() {
            public void onSuccess(Object data) {
                user.add(data);
            }
        });
        // A given config is set at once; with null, an empty config is set first and the served
        // one replaces it, so the wait below only sees main_content after the request returns.
        GdtConfigProvider.getInstance().setConfig(new Gson().fromJson(config == null ? "{}" : config, AppConfigBean.class));
        if (config == null) {
            new SpreadPresenter().requestConfig();
        }
        Wait.until(() -> !user.isEmpty() && GdtConfigProvider.getInstance().getConfig().getMain_content() != null, 5000);
        Intent intent = new Intent(app, MainActivity.class);
        // Extras come as key and value pairs, for example intent, navigation, target_id, 2.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        if (c != null) {
            c.destroy();
        }
        a = (c = Robolectric.buildActivity(MainActivity.class, intent).setup()).get();
        // When the activity has asked for location, the tabs aren't built until the result is
        // given, so waiting for viewPager here would time out.
        if (shadowOf(a).getLastRequestedPermission() == null) {
            Wait.until(() -> a.viewPager != null, 5000);
        }
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private String started() {
        // This consumes the next started activity from the queue, so each call sees a different
        // start.
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void startLoadsThenAsksLocationThenShowsTabsUserButtonAndBanner() throws Exception {
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        start("d1", null);
        assertEquals(View.VISIBLE, a.loadingView.getVisibility());
        ShadowActivity.PermissionsRequest ask = shadowOf(a).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, ask.requestedPermissions[0]);
        // A denied result still lets loading continue, as the tab assertions below show.
        a.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED}); // denied goes on
        Wait.until(() -> a.viewPager != null, 5000);
        assertEquals(View.GONE, a.loadingView.getVisibility());
        MainTabLayoutView bar = a.findViewById(R.id.tab_layout);
        for (int i = 0; i < 4; i++) {
            // Each tab label is two characters long and is cut from one string at 2i to 2i+2, for
            // i from 0 to 3.
            assertEquals("推荐游戏发现我的".substring(2 * i, 2 * i + 2), bar.getTabLayout().getTabAt(i).getText());
        }
        // The pager opens on tab 1, and clicking the bar's child at index 1 starts
        // UserIndexActivity.
        assertEquals(1, a.viewPager.getCurrentItem());
        shadowOf(app).clearNextStartedActivities();
        bar.getChildAt(1).performClick();
        assertEquals(UserIndexActivity.class.getName(), started());
        ViewGroup banner = a.findViewById(R.id.ad_view);
        // The banner fills asynchronously, so each poll advances the looper one second until
        // ad_view has children.
        Wait.until(() -> {
            idle(1000);
            return banner.getChildCount() > 0;
        }, 5000);
    }

    @Test
    public void entryIsVipForNonVipEventForVipSizedFromConfigAndTapOpensScratch() throws Exception {
        start("d1", null);
        View entry = a.findViewById(R.id.view_activity);
        assertEquals(View.VISIBLE, entry.getVisibility());
        assertEquals(VIP_JUMP, entry.getTag());
        ViewGroup.LayoutParams lp = entry.getLayoutParams();
        assertEquals(ScreenUtils.getInstance().dpToPx(70), lp.width);
        // The entry keeps a 140:184 shape, with height equal to 184 times width divided by 140;
        // for example, a 70 dp width gives 92 dp.
        assertEquals(184 * lp.width / 140, lp.height);
        // Posting the unlock command through EventCenter retags the live entry from VIP_JUMP to
        // EVENT_JUMP without restarting the screen.
        EventCenter.getInstance().post(UserManager.CMD_VIP_DEBLOCKING);
        Wait.until(() -> EVENT_JUMP.equals(entry.getTag()), 5000);

        start("vip-device", null);
        View vipEntry = a.findViewById(R.id.view_activity);
        assertEquals(EVENT_JUMP, vipEntry.getTag());
        shadowOf(app).clearNextStartedActivities();
        // A DOWN then UP touch at the same point is the tap; it starts ScratchIndexActivity and
        // turns on SceneAdManager's show-ad status.
        vipEntry.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        vipEntry.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals(ScratchIndexActivity.class.getName(), started());
        assertTrue(SceneAdManager.getInstance().isShowAdStatus());

        // With an empty width and a height of 184, the entry keeps its 70 dp width, so the height
        // works out to 184 times 70 divided by 140, which is 92 dp.
        start("d1", "{main_content:[{id:'12'}],activity_config:{jump_url:'" + VIP_JUMP + "',height:'184',width:''}}");
        assertEquals(ScreenUtils.getInstance().dpToPx(92), a.findViewById(R.id.view_activity).getLayoutParams().height);
    }

    @Test
    public void nonVipFirstStartShowsUnlockDialogOnceLaterStartsInsertAd() throws Exception {
        // main_content has to be present or start's wait never ends; the common insert ad config
        // gives the second start an interstitial to show.
        String config = "{show_main_position:'0',main_content:[{id:'12'}],"
                + "common_insert_ad_config:{ad_code:'tt_insert_1',ad_type:'2',ad_source:'1'}}";
        start("d1", config);
        Wait.until(() -> ShadowDialog.getLatestDialog() instanceof GameUnlockDialog, 5000);
        // The sp_first_start preference marks that the first start happened, which is why the next
        // start does not show the unlock dialog again.
        assertEquals(1, PreferencesUtil.getInstance().getInt("sp_first_start", 0));

        start("d1", config);
        Wait.until(() -> {
            idle(1000);
            return InterstitialAdManager.getInstance().isAdShowing();
        }, 5000);
        // Exactly one GameUnlockDialog across both starts shows that the dialog appears only on
        // the first.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof GameUnlockDialog).count());
    }

    @Test
    public void navigationIntentsPickTabByTargetIdOrOpenDialog() throws Exception {
        start("vip-device", null, "intent", "navigation", "target_id", "2");
        // newIntent delivers each intent to the running activity, which switches tabs without
        // being recreated; (i+1)%3 expects 1, 2 and 0 for i = 0, 1, 2.
        assertEquals(3, a.viewPager.getCurrentItem());
        String[] targets = {"12", "1", "999"}; // tabs 1, 2, unknown: 0
        for (int i = 0; i < 3; i++) {
            c.newIntent(new Intent().putExtra("intent", "navigation").putExtra("target_id", targets[i]));
            assertEquals((i + 1) % 3, a.viewPager.getCurrentItem());
        }
        // A navigation intent carrying show_dialog 1 opens VipOpenDialog.
        c.newIntent(new Intent().putExtra("intent", "navigation").putExtra("show_dialog", "1"));
        assertTrue(ShadowDialog.getLatestDialog() instanceof VipOpenDialog);
    }

    @Test
    public void jumpOfTwoTabsRefreshesTargetNeighbourDoesNotAndNoEntryConfigHidesEntry() throws Exception {
        // Three tabs with start position 1 and no activity_config, so the entry view is hidden.
        start("vip-device", "{show_main_position:'1',main_content:[{id:'112'},{id:'12'},{id:'113'}]}");
        assertEquals(View.GONE, a.findViewById(R.id.view_activity).getVisibility());
        assertEquals(1, a.oldPosition); // distances count from the start tab
        SwipeRefreshLayout video = (SwipeRefreshLayout) ((MediaListFragment) a.fragments.get(0)).findViewById(R.id.swipe_refresh_layout);
        a.viewPager.setCurrentItem(0); // first show loads
        Wait.until(() -> !video.isRefreshing(), 5000);
        // Going from tab 0 to tab 2 and back is a jump of two, which makes tab 0 refresh on its
        // return.
        a.viewPager.setCurrentItem(2);
        a.viewPager.setCurrentItem(0);
        assertTrue(video.isRefreshing());
        Wait.until(() -> !video.isRefreshing(), 5000);
        // Going only to the neighbouring tab 1 and back leaves tab 0 without a refresh.
        a.viewPager.setCurrentItem(1);
        a.viewPager.setCurrentItem(0);
        assertFalse(video.isRefreshing());
    }

    @Test
    public void backTwiceWithinTwoSecondsFinishes() throws Exception {
        start("vip-device", null);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        // The first press shows the toast and returns true; after 2100 ms, past the two-second
        // window, the next press only opens a new window, and a third press inside it finishes.
        idle(2100);
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(a.isFinishing());
        a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(a.isFinishing());
    }
}
