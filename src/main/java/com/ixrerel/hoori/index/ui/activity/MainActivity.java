/*
 * Hosts the app's main tabbed screen and drives its startup sequence. onCreate shows a loading
 * view and asks for location permission, and the permission result always leads to a location
 * lookup. The location callback then builds the pages (initFragment) and starts ad and user
 * services (initAppService). Pages come back asynchronously from GdtConfigProvider into a
 * ViewPager. A floating activity button, a bottom banner and interstitial ads are driven by that
 * same config. Lifecycle callbacks and observer commands keep the shared ad state (insertAdShown,
 * resumeCount, SceneAdManager status) and the floating button in step.
 */
package com.ixrerel.hoori.index.ui.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import common.app.core.ad.listener.InsertAdListener;
import lib.app.core.ad.listener.VideoAdListener;
import ad.manager.AdPolicyManager;
import ad.manager.InterstitialAdManager;
import ad.manager.SceneAdManager;
import ad.manager.StatisticsReporter;
import ad.manager.TencentAdManager;
import ad.manager.VideoAdManager;
import common.app.core.dialog.vip.view.GameUnlockDialog;
import common.app.core.dialog.vip.view.GameUnlockResultDialog;
import common.app.core.dialog.vip.view.VipOpenDialog;
import common.app.core.dialog.vip.view.VipOpenResultDialog;
import lib.app.core.config.ConfigManager;
import lib.main.core.config.GdtConfigProvider;
import common.app.core.helper.LocationHelper;
import core.app.base.manager.Router;
import common.app.core.helper.TaskTrigger;
import common.app.core.permission.callback.PermissionCallback;
import common.app.core.permission.manager.PermissionManager;
import common.app.core.user.callback.ResultCallback;
import common.app.core.user.manager.UserManager;
import lib.remote.config.AdPreloadManager;
import common.util.core.observable.CmdObservable;
import common.util.core.observer.ObserverManager;
import common.util.core.tools.AppUtils;
import common.kit.base.util.Logger;
import lib.app.core.net.report.AdReportManager;
import common.util.core.tools.PreferencesUtil;

import com.ixrerel.hoori.R;
import com.ixrerel.hoori.ad.entity.AdConfig;
import com.ixrerel.hoori.ad.view.widget.AdSpaceView;
import com.ixrerel.hoori.base.BaseActivity;
import com.ixrerel.hoori.game.ui.fragment.IndexGamesFragment;
import com.ixrerel.hoori.index.adapter.FragmentsPagerAdapter;
import com.ixrerel.hoori.index.entity.ConfigPageBean;
import com.ixrerel.hoori.index.ui.fragment.IndexImageFragment;
import com.ixrerel.hoori.index.ui.fragment.IndexVideo2Fragment;
import com.ixrerel.hoori.index.ui.fragment.IndexVideoFragment;
import com.ixrerel.hoori.index.ui.fragment.MineFragment;
import com.ixrerel.hoori.index.ui.fragment.PositionFragment;
import com.ixrerel.hoori.index.ui.fragment.Tab1ContentFragment;
import com.ixrerel.hoori.index.ui.fragment.Tab2ContentFragment;
import com.ixrerel.hoori.index.ui.fragment.UnkonwFragment;
import com.ixrerel.hoori.runtime.model.PermissionModel;
import com.ixrerel.hoori.spread.entity.AppActivityConfig;
import com.ixrerel.hoori.spread.entity.LocationInfo;
import com.ixrerel.hoori.user.activity.UserIndexActivity;
import com.ixrerel.hoori.user.entity.AppConfigBean;
import com.ixrerel.hoori.user.entity.AppUserInfo;
import com.ixrerel.hoori.widget.ActivityMiniView;
import com.ixrerel.hoori.widget.MainTabLayoutView;
import com.hyiiio.iopl.utils.ScreenUtils;
import com.hyiiio.iopl.view.DataChangeView;
import com.lushi.scratch.ScratchSDK;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Acts as an Observer for command broadcasts (see update) and as the interstitial listener
 * registered in onCreate and cleared in onDestroy.
 */
public class MainActivity extends BaseActivity implements Observer,InsertAdListener {

    public static final String TAG = "MainActivity";

    public ViewPager viewPager;
    /**
     * Set from the page-loader callback; stays null until pages arrive, so every reader checks for
     * null and size first.
     */
    public List<Fragment> fragments;
    /**
     * Index of the previously selected page, used to measure how far a tab change jumped.
     */
    public int oldPosition = 0;
    public ActivityMiniView activityMiniView;
    public AdSpaceView adSpaceView;
    public DataChangeView loadingView;

    /**
     * Becomes true the first time showInsertDialog runs; onResume re-shows insert ads only after
     * that.
     */
    public boolean insertAdShown;
    /**
     * Counts onResume calls so the very first resume, which happens during launch, never
     * re-triggers an insert ad.
     */
    public long resumeCount = 0;

    /**
     * Called once from the location callback. It hides the loading view, asks the config provider
     * for the page list and sets up pager, tabs and floating button in the callback. The bottom
     * banner is set up at once, without waiting for the pages.
     */
    private void initFragment(AppConfigBean bean) {
        if (loadingView != null) {
            loadingView.stopLoading();
            loadingView.setVisibility(View.GONE);
        }
        Logger.debug(TAG, "initFragment-->" + bean.toString());

        // Wraps the main content list and the default index into a page request for loadPages.
        ConfigPageBean configPageBean = new ConfigPageBean();
        configPageBean.setSon_page(bean.getMain_content());
        configPageBean.setShow_index(bean.getShow_main_position());

        // The listener receives the fragments, their matching page beans (for tab titles and
        // icons) and the index to open first.
        GdtConfigProvider.getInstance().loadPages(configPageBean, new GdtConfigProvider.OnPagesLoadedListener() {
            @Override
            public void onPagesLoaded(List<Fragment> fragmentList, List<ConfigPageBean> configPageBeanLists, int position) {
                // Stored even when null or empty, so refreshIndexFragment and findFragmentIndex
                // then simply do nothing or return 0.
                MainActivity.this.fragments = fragmentList;
                // With no pages, the pager, tabs and floating button are left untouched and
                // viewPager stays null.
                if (fragmentList != null && fragmentList.size() > 0) {
                    viewPager = findViewById(R.id.view_pager);
                    MainTabLayoutView tabLayoutView = findViewById(R.id.tab_layout);

                    tabLayoutView.setUserButton(true, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Router.startActivity(UserIndexActivity.class.getCanonicalName());
                        }
                    });
                    // Titles come from configPageBeanLists in the same order as fragmentList; the
                    // adapter pairs them by index.
                    final List<String> titles = new ArrayList<>();
                    for (ConfigPageBean configPageBean1 : configPageBeanLists) {
                        titles.add(configPageBean1.getText());
                    }

                    FragmentsPagerAdapter adapter = new FragmentsPagerAdapter(
                            getSupportFragmentManager(), fragmentList, titles);
                    viewPager.setAdapter(adapter);
                    // A limit equal to the page count keeps every page alive once created, so
                    // switching tabs never destroys a fragment.
                    viewPager.setOffscreenPageLimit(fragments.size());
                    // scrollable tabs
                    tabLayoutView.getTabLayout().setTabMode(TabLayout.MODE_SCROLLABLE);
                    // setupWithViewPager must run after the adapter is set so the tabs are created
                    // from it; setTabs then styles those tabs.
                    tabLayoutView.getTabLayout().setupWithViewPager(viewPager);
                    tabLayoutView.setTabs(configPageBeanLists, position);

                    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                        }

                        @Override
                        public void onPageSelected(int position) {
                            // Distance of the jump: going from page 0 to page 3 gives abs 3, and
                            // going from page 2 to page 1 gives abs 1.
                            int abs = Math.abs(position - oldPosition);
                            Logger.debug(TAG, "onPageSelected---position:" + position + ",mOldPisition:" + oldPosition + ",abs:" + abs);
                            // A config flag of "1" makes every page selection try the scene insert
                            // ad, using the shared delay and insert-ad config.
                            if ("1".equals(ConfigManager.getInstance().getConfig().getMain_tab_insert())){
                                SceneAdManager.getInstance().tryShowAd(ConfigManager.getInstance().getInsertAdDelay(),ConfigManager.getInstance().getInsertAdConfig(),AppUtils.getInstance().getActivity(getContext()), "6");
                            }
                            // Only jumps of two or more pages refresh the target. For example, 0
                            // to 3 refreshes page 3, but 0 to 1 does not.
                            if (abs >= 2) {
                                refreshIndexFragment(position);
                            }
                            // Must be updated after the distance check so the next selection is
                            // measured from this page.
                            oldPosition = position;
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {

                        }
                    });
                    // Called after the listener is attached, so a start position other than 0
                    // fires onPageSelected against oldPosition 0.
                    viewPager.setCurrentItem(position);


                    // setup activity mini view
                    activityMiniView = findViewById(R.id.view_activity);
                    AppActivityConfig eventConfig = GdtConfigProvider.getInstance().getConfig().getEvent_config();
                    AppActivityConfig vipConfig = GdtConfigProvider.getInstance().getConfig().getActivity_config();
                    // With neither config, the button is hidden and its tag cleared, so its click
                    // handler does nothing.
                    if (eventConfig == null && vipConfig == null) {
                        Logger.debug(TAG, "initFragment-->没有配置");
                        activityMiniView.setEnable(false);
                        activityMiniView.setTag(null);
                        activityMiniView.setVisibility(View.GONE);
                    } else {
                        if (eventConfig != null) {
                            Logger.debug(TAG, "initFragment--eventConfig:" + eventConfig.toString());
                        }
                        if (vipConfig != null) {
                            Logger.debug(TAG, "initFragment--vipConfig:" + vipConfig.toString());
                        }
                        activityMiniView.setEnable(true);
                        activityMiniView.setVisibility(View.VISIBLE);
                        // The cast requires the button's parent in the layout to be a FrameLayout.
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) activityMiniView.getLayoutParams();
                        int width, height;
                        // Size follows vipConfig first, even for VIP users whose icon and link
                        // come from eventConfig below. Height keeps the image's aspect ratio with
                        // integer division. For example, view_width 70 at density 3 gives width
                        // 210 px; with width 140 and height 184, height = 184 * 210 / 140 = 276
                        // px. An image without a width gets the default height of 92 dp.
                        if (vipConfig != null) {
                            width = ScreenUtils.getInstance().dpToPx(AppUtils.getInstance().parseIntOrDefault(vipConfig.getView_width(), "70"));
                            int imageWidth = AppUtils.getInstance().parseInt(vipConfig.getWidth());
                            height = imageWidth > 0 ? (AppUtils.getInstance().parseInt(vipConfig.getHeight()) * width) / imageWidth : ScreenUtils.getInstance().dpToPx(92.0F);
                            layoutParams.width = width;
                            layoutParams.height = height;
                        } else if (eventConfig != null) {
                            // Same sizing rule as the vipConfig branch, used only when vipConfig
                            // is absent.
                            width = ScreenUtils.getInstance().dpToPx(AppUtils.getInstance().parseIntOrDefault(eventConfig.getView_width(), "70"));
                            int imageWidth = AppUtils.getInstance().parseInt(eventConfig.getWidth());
                            height = imageWidth > 0 ? (AppUtils.getInstance().parseInt(eventConfig.getHeight()) * width) / imageWidth : ScreenUtils.getInstance().dpToPx(92.0F);
                            layoutParams.width = width;
                            layoutParams.height = height;
                        } else {
                            width = ScreenUtils.getInstance().dpToPx(70);
                            height = ScreenUtils.getInstance().dpToPx(92.0F);
                            layoutParams.width = width;
                            layoutParams.height = height;
                        }
                        // Pins the button 16 dp from the right and 130 dp above the bottom edge of
                        // its parent.
                        layoutParams.setMargins(0, 0, ScreenUtils.getInstance().dpToPx(16.0F), ScreenUtils.getInstance().dpToPx(130.0F));
                        activityMiniView.setLayoutParams(layoutParams);
                        // The tag holds the jump URL chosen below; a null tag makes a click do
                        // nothing.
                        activityMiniView.setOnClickEventListener(new ActivityMiniView.OnClickEventListener() {
                            @Override
                            public void onClick(View view, MotionEvent event) {
                                if (activityMiniView.getTag() != null) {
                                    String jumpUrl = (String) activityMiniView.getTag();
                                    String actionType = Router.getActionType(jumpUrl);
                                    // This action type opens the scratch screen directly. It sets
                                    // the scene show-ad status first, so onResume tries an insert
                                    // ad on return.
                                    if ("38".equals(actionType)) {
                                        SceneAdManager.getInstance().setShowAdStatus(true);
                                        ScratchSDK.getInstance().loadScratchIndexActivity();
                                    } else {
                                        Router.open(jumpUrl);
                                    }
                                }
                            }
                        });

                        // Picks icon and link: VIP users see only eventConfig. Others see
                        // vipConfig first, then eventConfig, and the button is hidden when neither
                        // is present.
                        if (UserManager.getInstance().isVip()) {
                            if (eventConfig != null) {
                                Logger.debug(TAG, "initFragment-->活动不为空");
                                activityMiniView.setTag(eventConfig.getJump_url());
                                activityMiniView.setIcon(eventConfig.getSmall_img());
                            } else {
                                Logger.debug(TAG, "initFragment-->活动为空");
                                activityMiniView.setEnable(false);
                                activityMiniView.setTag(null);
                                activityMiniView.setVisibility(View.GONE);
                            }
                        } else {
                            Logger.debug(TAG, "initFragment-->不是会员");
                            if (vipConfig != null) {
                                Logger.debug(TAG, "initFragment-->不是会员，会员配置不为空：");
                                activityMiniView.setTag(vipConfig.getJump_url());
                                activityMiniView.setIcon(vipConfig.getSmall_img());
                            } else {
                                if (eventConfig != null) {
                                    Logger.debug(TAG, "initFragment-->不是会员，活动配置为空");
                                    activityMiniView.setTag(eventConfig.getJump_url());
                                    activityMiniView.setIcon(eventConfig.getSmall_img());
                                } else {
                                    Logger.debug(TAG, "initFragment-->不是会员，没有配置");
                                    activityMiniView.setEnable(false);
                                    activityMiniView.setTag(null);
                                    activityMiniView.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                }
            }
        });

        // Runs right after loadPages is called, so the banner does not wait for the page callback.
        setBottomBanner(bean.getMain_ad_config());
    }


    /**
     * Asks for fine location through PermissionManager; the request code 103 travels with the
     * permission model.
     */
    private void requestLocationPermission() {
        PermissionManager.getInstance().request(MainActivity.this, new PermissionCallback() {

            @Override
            public PermissionModel[] getPermissions() {
                return new PermissionModel[]{
                        new PermissionModel(Manifest.permission.ACCESS_FINE_LOCATION, //定位
                                getResources().getString(R.string.main_runtime_permission_location), 103),
                };
            }

            @Override
            public String getSettingsTip() {
                return getResources().getString(R.string.main_runtime_permission_location) + "是否立即前往设置?";
            }

            // Location lookup starts whether or not permission was granted, so startup always
            // continues past this step.
            @Override
            public void onResult(boolean success) {
                Logger.debug(TAG, "onRequstPermissionResult-->success:" + success);
                // start location
                requestLocation();
            }

        });


    }

    /**
     * Loads the user profile and keeps retrying every 5 seconds on failure while the activity is
     * not finishing.
     */
    private void loadUserInfo() {
        // 加载用户信息
        UserManager.getInstance().loadUserInfo(new ResultCallback() {
            @Override
            public void onFailure(int code, String msg) {
                if (!isFinishing()) {
                    // retry after 5 seconds
                    getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadUserInfo();
                        }
                    }, 5000L);
                }
            }

            @Override
            public void onSuccess(Object data) {
                // Results arriving after finish are ignored, so no dialog is shown on a closing
                // screen.
                if (!isFinishing()) {
                    if (data instanceof AppUserInfo) {
                        AppUserInfo userInfo = (AppUserInfo) data;
                        // For non-VIP users, the first success ever (stored flag 0) marks the flag
                        // and shows the game-unlock dialog. Later launches and VIP users go
                        // straight to the insert ad.
                        if (!UserManager.getInstance().isVip()) {
                            if (PreferencesUtil.getInstance().getInt("sp_first_start", 0) == 0) {
                                PreferencesUtil.getInstance().putInt("sp_first_start", 1);
                                showVipOpenDialog("2");
                            } else {
                                showInsertDialog();
                            }
                        } else {
                            showInsertDialog();
                        }
                    }
                }
            }
        });
    }

    /**
     * Refreshes the page at position only when it is one of the four index page types; other
     * fragments and out-of-range positions are ignored.
     */
    private void refreshIndexFragment(int position) {
        if (fragments != null && fragments.size() > position) {
            Fragment fragment = fragments.get(position);
            if (fragment != null) {
                if (fragment instanceof IndexImageFragment) {
                    ((IndexImageFragment) fragment).refresh();
                } else if (fragment instanceof IndexVideoFragment) {
                    ((IndexVideoFragment) fragment).refresh();
                } else if (fragment instanceof IndexVideo2Fragment) {
                    ((IndexVideo2Fragment) fragment).refresh();
                } else if (fragment instanceof PositionFragment) {
                    ((PositionFragment) fragment).refresh();
                }
            }
        }
    }

    /**
     * Startup order: layout and loading view first, then the listener and observer registration,
     * scratch SDK user setup and reward policy fetch. The permission request comes last and starts
     * the rest of the chain.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.huoyui_activity_main);

        loadingView = findViewById(R.id.view_loading);
        loadingView.showLoading("加载中,请稍等...");

        // Lets InterstitialAdManager call onAdDismiss here; cleared again in onDestroy.
        InterstitialAdManager.getInstance().setAdListener(this);

        // Registers for commands handled in update.
        ObserverManager.getInstance().addObserver(this);

        ScratchSDK.getInstance().setUserid(UserManager.getInstance().getUserId());
        ScratchSDK.getInstance().setServiceQQ(null);

        AdPolicyManager.getInstance().fetchRewardPolicy();

        requestLocationPermission();
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.debug(TAG, "onStart");

    }

    /**
     * Stops any pending scene ad when leaving the screen. It also clears the interstitial showing
     * flag unless another window sits above this activity.
     */
    @Override
    public void onPause() {
        super.onPause();
        SceneAdManager.getInstance().stopAd();
        Logger.debug(TAG, "onPause");

        try {

            // The last attached view is the topmost window; if it is not this activity's decor
            // view, a dialog or ad window is open.
            ArrayList<View> views = getWindowViews();
            if (views != null && views.size() > 0) {
                View last = views.get(views.size() - 1);
                if (last != getWindow().getDecorView()) {
                    Logger.debug(TAG, "onPause--有弹窗");
                } else {
                    // No other window is on top, so no interstitial can still be visible and the
                    // flag is reset.
                    InterstitialAdManager.getInstance().setAdShowing(false);
                    Logger.debug(TAG, "onPause--没有弹窗");
                }
            } else {
                // A null or empty list (for example after a reflection failure) is treated as no
                // window on top.
                InterstitialAdManager.getInstance().setAdShowing(false);
                Logger.debug(TAG, "onPause--没有弹窗");
            }
        }catch (RuntimeException runtimeException){
            runtimeException.printStackTrace();
        }


    }

    /**
     * Runs the same topmost-window check as onPause. In finally it may re-show an insert ad and
     * always reapplies full screen, even if the check throws.
     */
    @Override
    public void onResume() {
        super.onResume();


        try {
            ArrayList<View> views = getWindowViews();
            if (views != null && views.size() > 0) {
                View last = views.get(views.size() - 1);
                if (last != getWindow().getDecorView()) {
                    Logger.debug(TAG, "onResume--有弹窗");
                } else {
                    InterstitialAdManager.getInstance().setAdShowing(false);
                    Logger.debug(TAG, "onResume--没有弹窗");
                }
            } else {
                InterstitialAdManager.getInstance().setAdShowing(false);
                Logger.debug(TAG, "onResume--没有弹窗");
            }
        }catch (RuntimeException runtimeException){
            runtimeException.printStackTrace();
        }finally {

            Logger.debug(MainActivity.TAG, "onResume-->:INSERT-STATUS:" + InterstitialAdManager.getInstance().isAdShowing()
                    + ",RESUME_COUNT:" + resumeCount
                    + ",isShowAdStatus:" + SceneAdManager.getInstance().isShowAdStatus());

            // Skips the first resume and any time before the first insert ad. It then shows one
            // insert ad only if some flow set the scene show-ad status, and clears that status
            // first so it fires once.
            if (resumeCount > 0 && insertAdShown) {
                if (SceneAdManager.getInstance().isShowAdStatus()) {
                    SceneAdManager.getInstance().setShowAdStatus(false);
                    AdConfig config = ConfigManager.getInstance().getInsertAdConfig();
                    if (config != null) {
                        SceneAdManager.getInstance().tryShowAd(ConfigManager.getInstance().getInsertAdDelay(),config,MainActivity.this , "8");
                    }
                }
            }

            // Incremented in finally so the count advances even when the window check fails.
            resumeCount++;

            // Full-screen mode is reapplied on each resume because dialogs and other screens can
            // reset it.
            try {
                ScreenUtils.getInstance().applyFullScreen(MainActivity.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * Returns the index of the first fragment whose class name matches, or 0 (the first page) when
     * none matches or pages are not loaded.
     */
    private int findFragmentIndex(String name) {
        int index = 0;
        if (fragments != null && fragments.size() > 0) {
            for (int i = 0; i < fragments.size(); i++) {
                if (fragments.get(i).getClass().getCanonicalName().equals(name)) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    /**
     * Handles only intents whose "intent" extra is "navigation". A target_id switches pages;
     * without one, a show_dialog value opens the matching VIP dialog.
     */
    private void parseIntent(Intent data) {
        if (data != null) {
            String intentFrom = data.getStringExtra("intent");
            if (!TextUtils.isEmpty(intentFrom) && intentFrom.equals("navigation")) {
                Logger.debug(TAG, "parseIntent-->主页模块切换意图");
                if (!TextUtils.isEmpty(data.getStringExtra("target_id"))) {
                    int index = 0;
                    // Each known target_id maps to one fragment class; an unknown id leaves index
                    // 0.
                    if ("1".equals(data.getStringExtra("target_id"))) {
                        index = findFragmentIndex(Tab2ContentFragment.class.getCanonicalName());
                    } else if ("2".equals(data.getStringExtra("target_id"))) {
                        index = findFragmentIndex(MineFragment.class.getCanonicalName());
                    } else if ("11".equals(data.getStringExtra("target_id"))) {
                        index = findFragmentIndex(Tab1ContentFragment.class.getCanonicalName());
                    } else if ("12".equals(data.getStringExtra("target_id"))) {
                        index = findFragmentIndex(IndexGamesFragment.class.getCanonicalName());
                    } else if ("111".equals(data.getStringExtra("target_id"))) {
                        index = findFragmentIndex(PositionFragment.class.getCanonicalName());
                    } else if ("112".equals(data.getStringExtra("target_id"))) {
                        index = findFragmentIndex(IndexVideoFragment.class.getCanonicalName());
                    } else if ("113".equals(data.getStringExtra("target_id"))) {
                        index = findFragmentIndex(IndexImageFragment.class.getCanonicalName());
                    } else if ("114".equals(data.getStringExtra("target_id"))) {
                        index = findFragmentIndex(IndexVideo2Fragment.class.getCanonicalName());
                    }
                    // Before pages are loaded viewPager is null, and the requested switch is
                    // dropped.
                    if (viewPager != null) {
                        viewPager.setCurrentItem(index, true);
                    }
                } else {
                    if (!TextUtils.isEmpty(data.getStringExtra("show_dialog"))) {
                        showVipOpenDialog(data.getStringExtra("show_dialog"));
                    }
                }
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Delivers later navigation intents to this running instance; the launch intent is parsed
        // in initAppService.
        super.onNewIntent(intent);
        parseIntent(intent);
    }

    @Override
    public void onDestroy() {
        // Unregisters the interstitial listener and releases the observer manager and banner view,
        // so no ad callback reaches this destroyed activity.
        super.onDestroy();
        InterstitialAdManager.getInstance().setAdListener(null);
        InterstitialAdManager.getInstance().destroyAd();
        ObserverManager.getInstance().release();
        if (adSpaceView != null) {
            adSpaceView.destroy();
        }

    }

    @Override
    public void onBackPressed() {
        // Exits only when AppUtils confirms a second press; otherwise it just shows the prompt.
        boolean exit = AppUtils.getInstance().isExitConfirmed("再按一次退出");
        if (exit) {
            finish();
        }
    }

    @Override
    public void finish() {
        // Destroys the interstitial as soon as finishing starts, before onDestroy runs.
        super.finish();
        InterstitialAdManager.getInstance().destroyAd();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press event is routed to onBackPressed; repeats from a held key fall
        // through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns the floating image height, preferring eventConfig over vipConfig (the reverse of
     * initFragment's sizing order), or "0" with neither.
     */
    private String getActivityHeight() {
        AppActivityConfig eventConfig = GdtConfigProvider.getInstance().getConfig().getEvent_config();
        AppActivityConfig vipConfig = GdtConfigProvider.getInstance().getConfig().getActivity_config();
        if (eventConfig != null) {
            return eventConfig.getHeight();
        } else if (vipConfig != null) {
            return vipConfig.getHeight();
        }
        return "0";
    }

    /**
     * Width counterpart of getActivityHeight, with the same preference and "0" fallback.
     */
    private String getActivityWidth() {
        AppActivityConfig eventConfig = GdtConfigProvider.getInstance().getConfig().getEvent_config();
        AppActivityConfig vipConfig = GdtConfigProvider.getInstance().getConfig().getActivity_config();
        if (eventConfig != null) {
            return eventConfig.getWidth();
        } else if (vipConfig != null) {
            return vipConfig.getWidth();
        }
        return "0";
    }

    // Reads the views currently attached to the window manager through reflection
    private ArrayList<View> getWindowViews() {
        // Reads the window manager's internal view list by reflection; any failure is logged and
        // yields null, which callers treat as no window on top.
        try {
            Class<?> windowManagerGlobalClazz = Class.forName("android.view.WindowManagerGlobal");
            Method getInstance = windowManagerGlobalClazz.getMethod("getInstance");
            Object windowManagerGlobalObj = getInstance.invoke(null);
            Field mViewsField = windowManagerGlobalClazz.getDeclaredField("mViews");
            mViewsField.setAccessible(true);
            return (ArrayList<View>) mViewsField.get(windowManagerGlobalObj);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Runs after the pages are requested. It handles the launch intent, triggers tasks and
     * previews the full video ad. It then preloads the insert ad, loads the user (which leads to
     * the first insert ad or dialog) and loads the reward video.
     */
    public void initAppService() {
        // 启动处理
        parseIntent(getIntent());

        // 启动任务触发
        TaskTrigger.getInstance().trigger(null, true);

        // start preview video ad
        AppConfigBean bean = GdtConfigProvider.getInstance().getConfig();
        if (bean != null && bean.getMain_full_video_ad_config() != null) {
            previewRewardVideoAd(bean.getMain_full_video_ad_config());
        }

        // setup insert ad
        if (bean != null && bean.getCommon_insert_ad_config() != null) {

            // The insert ad is sized to the screen width minus 60.
            InterstitialAdManager.getInstance().loadInsertAd(bean.getCommon_insert_ad_config().getAd_code(), ScreenUtils.getInstance().getScreenWidth() - 60.0F, null);
        }

        // 加载用户信息
        loadUserInfo();
        // Reports the VIP reward ad with its code when a VIP ad config exists.
        if (GdtConfigProvider.getInstance().getConfig().getVip_ad_config() != null) {
            AdConfig adConfig = GdtConfigProvider.getInstance().getConfig().getVip_ad_config();
            StatisticsReporter.getInstance().report("4", adConfig.getAd_code(), "看视频送VIP", null);
        }

        // Preloads the reward video using the reward code from the Tencent manager's own config.
        TencentAdManager.getInstance().loadRewardVideoAD(this, "4", TencentAdManager.getInstance().getAdConfig().getReward(), "看视频送VIP");
    }

    private void reportVideoAd(AdConfig adConfig) {
        // Reports a completed preview video using the config's source, type and code.
        AdReportManager.getInstance().reportAdEvent(null, "8", adConfig.getAd_source(), adConfig.getAd_type(), adConfig.getAd_code(), null);
    }

    /**
     * Starts the entry video ad and reports only when the callback says the ad played to the end;
     * a null config does nothing.
     */
    private void previewRewardVideoAd(final AdConfig adConfig) {
        if (adConfig != null) {
            Logger.debug(TAG, "previewRewardVideoAd-->" + adConfig.toString());
            VideoAdManager.getInstance().startPreviewAdOfType(adConfig, "进入主页", "8", "0", "5",new VideoAdListener() {
                @Override
                public void onAdReward(boolean isCompleteEnd) {
                    if (isCompleteEnd) {
                        reportVideoAd(adConfig);
                    }
                }
            });
        }
    }

    /**
     * A null config leaves the banner unset. Otherwise the banner is configured, the policy
     * request is cancelled and the ad is loaded last, after all its settings.
     */
    private void setBottomBanner(AdConfig config) {
        if (config == null) {
            return;
        }

        // Looked up once and reused; onDestroy destroys this same view.
        if (adSpaceView == null) {
            adSpaceView = findViewById(R.id.ad_view);
        }
        adSpaceView.setAdWidth(ScreenUtils.getInstance().getScreenWidth());
        adSpaceView.setDelayedSecond(AppUtils.getInstance().parseInt(config.getDelayed_second()));
        adSpaceView.setAdScene("8");

        String bannerPolicy = AdPolicyManager.getInstance().getBannerPolicy();
        Logger.debug(TAG, "setBottomBanner-->string:" + bannerPolicy);
        // Banner policy "2" swaps in the Tencent banner code with fixed type and source; any other
        // policy keeps the config's code and type.
        if ("2".equals(bannerPolicy)) {
            // 设置腾讯banner广告
            adSpaceView.setAdCode(TencentAdManager.getInstance().getAdConfig().getBanner());
            adSpaceView.setAdType("3");
            adSpaceView.setAdSource("2");
        } else {
            adSpaceView.setAdCode(config.getAd_code());
            adSpaceView.setAdType(config.getAd_type());
        }


        // When cancelling succeeds, the next banner policy is fetched for the following display.
        AdPolicyManager.getInstance().cancelPolicyRequest(config.getAd_type(), new ResultCallback() {
            @Override
            public void onSuccess(Object configBean) {
                Logger.debug(TAG, "setBottomBanner-->onSuccess：拉取下次需展示的广告");
                AdPolicyManager.getInstance().fetchBannerPolicy();
            }
        });

        adSpaceView.loadAd();
    }

    /**
     * Marks insertAdShown before any check, so onResume's re-show logic is enabled even when no ad
     * is actually shown here.
     */
    private void showInsertDialog() {
        insertAdShown = true;
        AppConfigBean bean = GdtConfigProvider.getInstance().getConfig();
        if (bean != null && bean.getCommon_insert_ad_config() != null) {
            AdConfig adConfig = bean.getCommon_insert_ad_config();
            // Only source "1" with type "2" shows an ad; source "2" and unknown sources are just
            // logged.
            if ("1".equals(adConfig.getAd_source())) {
                // 插屏广告
                if ("2".equals(adConfig.getAd_type())) {
                    InterstitialAdManager.getInstance().showCommonInterstitialAd(ConfigManager.getInstance().getInsertAdDelay(),adConfig, this, "8");
                }
            } else if ("2".equals(adConfig.getAd_source())) {
                // 腾讯广告
                Logger.error(TAG, "showInsetrDialog-->腾讯广告");
            } else {
                Logger.error(TAG, "showInsetrDialog-->无法识别的广告平台");
            }
        }
    }

    /**
     * Uses the application context so the lookup does not hold this activity. The callback always
     * goes on to preload, build pages and start services.
     */
    private void requestLocation() {
        // start location
        new LocationHelper().requestLocation(this.getApplicationContext(), new LocationHelper.OnLocationListener() {
            @Override
            public void onLocation(LocationInfo info) {
                Logger.debug(TAG, "onLocation->");
                // A province or city containing either listed name turns on the preload
                // restriction before the list is loaded; a null info leaves it unchanged.
                if (info != null) {
                    if (!TextUtils.isEmpty(info.getProvince())) {
                        if (info.getProvince().contains("湖北")) {
                            AdPreloadManager.getInstance().setRestricted(true);
                        }
                    }
                    if (!TextUtils.isEmpty(info.getCity())) {
                        if (info.getCity().contains("武汉")) {
                            AdPreloadManager.getInstance().setRestricted(true);
                        }
                    }
                }

                AdPreloadManager.getInstance().loadPreloadList();

                initFragment(GdtConfigProvider.getInstance().getConfig());

                initAppService();
            }
        });
    }


    /**
     * Refreshes the page at position only if it is an UnkonwFragment; otherwise does nothing.
     */
    private void refreshUnknownFragment(int position) {
        if (fragments != null && fragments.size() > position) {
            Fragment fragment = fragments.get(position);
            if (fragment instanceof UnkonwFragment) {
                ((UnkonwFragment) fragment).refresh();
            }
        }
    }

    @Override
    public void onAdDismiss() {
        // Reapplies full screen after an interstitial closes, unless the activity is finishing.
        if (!isFinishing()) {
            ScreenUtils.getInstance().applyFullScreen(MainActivity.this);
        }
    }


    @Override
    public void showVipOpenDialog(String type) {
        Logger.debug(TAG, "showVipOpenDialog-->vipType:" + type);
        // Stops any pending scene ad so it cannot appear over the dialog.
        SceneAdManager.getInstance().stopAd();
        if ("1".equals(type)) {
            // 开通会员
            VipOpenDialog openDialog = VipOpenDialog.create(getContext())
                    .setOutsideCancel(true)
                    .setBackCancel(true)
                    .setOnActionListener(new VipOpenDialog.OnActionListener() {
                        @Override
                        public void onClose(View v, VipOpenDialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onConfirm() {
                            VipOpenResultDialog resultDialog = VipOpenResultDialog.create(getContext())
                                    .setOutsideCancel(true)
                                    .setBackCancel(true)
                                    .setOnActionListener(new VipOpenResultDialog.OnActionListener() {
                                        @Override
                                        public void onClose(View v, VipOpenResultDialog dialog) {
                                            dialog.dismiss();
                                        }
                                    });
                            resultDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialogInterface) {
                                    Logger.debug(TAG, "showVipOpenDialog2->onDismiss");
                                    ScreenUtils.getInstance().applyFullScreen(MainActivity.this);
                                    showInsertDialog();
                                }
                            });
                            resultDialog.show();
                        }
                    });
            openDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    Logger.debug(TAG, "showVipOpenDialog1->onDismiss");
                    // The insert ad follows only when the second activity config has no big image.
                    AppConfigBean configBean = GdtConfigProvider.getInstance().getConfig();
                    if (configBean.getActivity_config2() == null || TextUtils.isEmpty(configBean.getActivity_config2().getBig_img())) {
                        ScreenUtils.getInstance().applyFullScreen(MainActivity.this);
                        showInsertDialog();
                    }
                }
            });
            openDialog.show();
        } else if ("2".equals(type)) {
            // 解锁游戏弹窗
            GameUnlockDialog unlockDialog = GameUnlockDialog.create(getContext())
                    .setOutsideCancel(true)
                    .setBackCancel(true)
                    .setOnActionListener(new GameUnlockDialog.OnActionListener() {
                        @Override
                        public void onClose(View v, GameUnlockDialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onConfirm() {
                            GameUnlockResultDialog resultDialog = GameUnlockResultDialog.create(getContext())
                                    .setOutsideCancel(true)
                                    .setBackCancel(true)
                                    .setOnActionListener(new GameUnlockResultDialog.OnActionListener() {
                                        @Override
                                        public void onClose(View v, GameUnlockResultDialog dialog) {
                                            dialog.dismiss();
                                        }
                                    });
                            resultDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialogInterface) {
                                    Logger.debug(TAG, "showVipOpenDialog2->onDismiss");
                                    ScreenUtils.getInstance().applyFullScreen(MainActivity.this);
                                    showInsertDialog();
                                }
                            });
                            resultDialog.show();
                        }
                    });
            unlockDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    Logger.debug(TAG, "showVipOpenDialog2->onDismiss");
                    AppConfigBean configBean = GdtConfigProvider.getInstance().getConfig();
                    // Likewise, the insert ad follows only when the second game config has no big
                    // image.
                    if (configBean.getGame_deblocking2() == null || TextUtils.isEmpty(configBean.getGame_deblocking2().getBig_img())) {
                        ScreenUtils.getInstance().applyFullScreen(MainActivity.this);
                        showInsertDialog();
                    }
                }
            });
            unlockDialog.show();
        }
    }

    @Override
    public void update(Observable observable, Object o) {
        // Reacts only to string commands from CmdObservable. On the VIP-unlock command it switches
        // the floating button to the event link and icon, or hides it when there is no event
        // config.
        if (observable instanceof CmdObservable) {
            if (o != null && o instanceof String) {
                String cmd = (String) o;
                Logger.debug(TAG, "update-->CMD:" + cmd);
                if ("observer_cmd_vip_deblocking".equals(cmd)) {
                    // 会员解锁成功
                    if (activityMiniView != null) {
                        // Commands may arrive off the main thread, so the view changes are posted
                        // to the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AppActivityConfig eventConfig = GdtConfigProvider.getInstance().getConfig().getEvent_config();
                                if (eventConfig != null) {
                                    Logger.debug(TAG, "update-->会员已解锁,显示活动");
                                    activityMiniView.setEnable(true);
                                    activityMiniView.setTag(eventConfig.getJump_url());
                                    activityMiniView.setIcon(eventConfig.getSmall_img());
                                    activityMiniView.setVisibility(View.VISIBLE);
                                } else {
                                    Logger.debug(TAG, "update-->会员已解锁,隐藏显示活动按钮");
                                    // Hiding also clears icon and tag, so a later click does
                                    // nothing even if the view becomes visible again.
                                    activityMiniView.setEnable(false);
                                    activityMiniView.setVisibility(View.GONE);
                                    activityMiniView.setIcon(null);
                                    activityMiniView.setTag(null);
                                }
                            }
                        });
                    }

                }
            }
        }

    }

}
