/*
 * Bootstraps process-wide services when the app starts: multidex and an identifier library in
 * attachBaseContext, then ad, analytics, config and offer-wall SDKs in onCreate, and last a
 * listener for foreground and background switches. The listener keeps state in the inherited
 * click-home flag. Going to background sets the flag and preloads one ad kind, chosen by
 * ConfigManager.getBackgroundAdType. Coming back clears the flag and, unless a scene ad is already
 * up, shows a full-screen video, a cached interstitial or a splash activity. The foreground branch
 * can only show what the background branch or other code left cached in singletons such as
 * InsertAdCacheManager and StatisticsReporter, so the order of those two events matters.
 */
package com.ixrerel.hoori;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.view.WindowManager;

import lib.app.core.ad.listener.VideoAdListener;
import ad.manager.AdPolicyManager;
import common.kit.base.util.Logger;
import lib.app.core.ad.manager.InsertAdCacheManager;
import ad.manager.InterstitialAdManager;
import ad.manager.SceneAdManager;
import ad.manager.StatisticsReporter;
import ad.manager.TencentAdManager;
import ad.manager.VideoAdManager;
import lib.app.core.config.AppKeyManager;
import lib.app.core.config.AppParamsManager;
import lib.app.core.config.ChannelManager;
import lib.app.core.config.ConfigManager;
import lib.app.core.data.service.DataServiceManager;
import lib.app.core.net.report.AdReportManager;
import lib.base.core.lifecycle.AppStateTracker;
import lib.base.core.sdk.init.SdkManager;
import lib.base.core.util.AppContextHolder;
import lib.main.core.config.GdtConfigProvider;
import lib.remote.config.AdPreloadManager;
import lib.stats.core.config.LogConfig;

import com.bun.miitmdid.core.JLibrary;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.ixrerel.hoori.ad.entity.AdConfig;
import com.ixrerel.hoori.services.ScreenOffReceiver;
import com.ixrerel.hoori.spread.entity.AppParamsInfo;
import com.ixrerel.hoori.spread.ui.activity.AdSpreadActivity;
import com.hyiiio.iopl.manager.LibApplication;
import com.searchrt.shufang.domain.GoagalInfo;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.xianwan.sdklibrary.helper.XWAdSdk;

/**
 * Relies on LibApplication for isClickHome, setClickHome and isAdSplashShow, which the state
 * listener uses as shared flags between its two branches.
 */
public class AApplication extends LibApplication {

    public static final String TAG = "AApplication";

    @Override
    public void attachBaseContext(Context base) {
        // super must run first so the base context is attached before MultiDex reads the APK, and
        // MultiDex must install before classes from secondary dex files, such as JLibrary, are
        // loaded.
        super.attachBaseContext(base);
        MultiDex.install(this);
        // Any exception from InitEntry is printed and swallowed, so startup continues without it.
        try {
            JLibrary.InitEntry(base);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The && below short-circuits, so the null dereference is evaluated only when
        // isProblemDevice returns true; every other model falls through to initialization.
        Logger.d(TAG, "system:" + Build.MODEL);
        //问题机型上故意触发空指针异常，使应用直接退出
        if (isProblemDevice() && ((String) null).equals("自杀")) {
            return;
        }
        //广告初始化
        StatisticsReporter.getInstance().init(getApplicationContext());
        //设置广告静音
        TencentAdManager.getInstance().setMuted(true).initSDK(getApplicationContext());
        //setpageCollectionModeAuto
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        //友盟初始化
        AppParamsInfo paramsInfo = AppParamsManager.getInstance().getAppParams(getContext());
        // When app params exist, their site id is passed as the channel argument; otherwise
        // ChannelManager's channel is used, with the same app key in both cases.
        if (paramsInfo != null) {
            UMConfigure.init(getApplicationContext(), AppKeyManager.getInstance().getUmengAppKey(), paramsInfo.getSite_id(), UMConfigure.DEVICE_TYPE_PHONE, null);
        } else {
            UMConfigure.init(getApplicationContext(), AppKeyManager.getInstance().getUmengAppKey(), ChannelManager.getInstance().getChannel(), UMConfigure.DEVICE_TYPE_PHONE, null);
        }
        // Registers the application context in a shared holder for code that has no Context of its
        // own.
        AppContextHolder.getInstance().init(getApplicationContext());
        LogConfig.setEnabled(false);
        //关闭日志
        Logger.debug = false;
        //数据服务初始化
        DataServiceManager.init();
        GoagalInfo.get().init(getApplicationContext());
        // Must be ready before the state listener runs, because both branches read
        // canShowFullVideoAd, the shown-markers and getBackgroundAdType from it.
        ConfigManager.getInstance().init(this);
        /**
         *初始化玩赚SDK
         */
        XWAdSdk.init(this, "YOUR_XW_APP_ID", "YOUR_XW_APP_SECRET");
        XWAdSdk.showLOG(false);
        SdkManager.getInstance().init(this).setDebug(false);
        /**
         * 广告sdk初始化
         */
        //锁屏页：屏幕关闭时打开
        registerReceiver(new ScreenOffReceiver(), new IntentFilter(Intent.ACTION_SCREEN_OFF));
        // Setup is chained: init, then a start time, then a config fetch from the URL held in a
        // string resource.
        AdPreloadManager.getInstance().init(this).setStartTime(1594432800L).loadConfig(getString(R.string.sdk_config_url));

        /**
         * 用来判断App 是否在前后台切换
         */
        AppStateTracker.getInstance().setOnAppStateChangedListener(new AppStateTracker.OnAppStateChangedListener() {
            @Override
            public void onAppStateChanged(Activity activity, String activityName, boolean isAppForceground) {
                Logger.d(TAG, "onAppStateChanged-->activityName:" + activityName + ",isAppForceground:" + isAppForceground + ",isClickHome:" + isClickHome());
                // true means the app came to the foreground and false means it went to the
                // background; only the second case sets the flag that the first case needs.
                if (isAppForceground) {
                    //切换到前台
                    if (isClickHome()) {
                        // Clearing the flag first means a second foreground event, with no
                        // background event in between, shows nothing.
                        setClickHome(false);
                        //前后台切换广告显示
                        Logger.d(TAG, "onAppStateChanged-->isExistAdWindow:" + SceneAdManager.getInstance().isAdShowing());
                        if (!SceneAdManager.getInstance().isAdShowing()) {
                            // Captured by the reward listener below, which reads its ad code when
                            // reporting.
                            AdConfig full_video_ad_config = GdtConfigProvider.getInstance().getConfig().getFull_video_ad_config();
                            //展示全屏广告
                            if (ConfigManager.getInstance().canShowFullVideoAd() && !VideoAdManager.getInstance().isShowing()) {
                                // The show is recorded with ConfigManager before the video starts,
                                // not when it finishes.
                                ConfigManager.getInstance().onFullVideoAdShown();
                                Logger.d(TAG, "onAppStateChanged-->腾讯全屏广告显示");
                                // The same "5" value is the first code argument in every ad call
                                // in this listener.
                                VideoAdManager.getInstance().startPreviewAdOfType(full_video_ad_config, "APP其前后台切换", "5", "0", "5", new VideoAdListener() {
                                    @Override
                                    public void onAdReward(boolean rewarded) {
                                        Logger.d(TAG, "onAppStateChanged-->onDestroy-->isPreviewVideoAD:" + rewarded);
                                        if (rewarded) {
                                            // Reported only when the video earned its reward.
                                            AdReportManager.getInstance().reportAdEvent(null, "5", "1", "5", full_video_ad_config.getAd_code(), null);
                                        }
                                    }
                                });
                            }
                            // This check is separate from the video branch above, so one switch
                            // can start both a full-screen video and an interstitial.
                            if (InsertAdCacheManager.getInstance().isAdReady()) {
                                // "2".equals keeps a null policy safe; any value other than "2"
                                // uses the cached express ad.
                                if ("2".equals(AdPolicyManager.getInstance().getInsertPolicy())) {
                                    Logger.d(TAG, "onAppStateChanged-->腾讯插屏广告显示");
                                    AdConfig common_insert_ad_config = GdtConfigProvider.getInstance().getConfig().getCommon_insert_ad_config();
                                    InterstitialAdManager.getInstance().showCommonInterstitialAd(0L, common_insert_ad_config, activity, "5");
                                } else {
                                    Logger.d(TAG, "onAppStateChanged-->穿山甲插屏广告显示");
                                    TTNativeExpressAd ttNativeExpressAd = InsertAdCacheManager.getInstance().getExpressAd();
                                    // Showing on a null or finishing activity would have no valid
                                    // window, so the cached ad is kept for later instead.
                                    if (activity != null && !activity.isFinishing() && ttNativeExpressAd != null) {
                                        // Every exception from showing is printed and swallowed,
                                        // so a failed ad never takes down the listener callback.
                                        try {
                                            ttNativeExpressAd.showInteractionExpressAd(activity);
                                        } catch (WindowManager.BadTokenException ie) {
                                            ie.printStackTrace();
                                        } catch (RuntimeException e) {
                                            e.printStackTrace();
                                        } catch (Exception ee) {
                                            ee.printStackTrace();
                                        }
                                    }
                                }
                            } else {
                                // A splash is used only as the fallback when no interstitial is
                                // ready, one has been loaded, and none is already on screen.
                                if (StatisticsReporter.getInstance().hasSplashAd() && !isAdSplashShow()) {
                                    ConfigManager.getInstance().onSplashAdShown();
                                    Logger.d(TAG, "onAppStateChanged-->开屏广告显示");
                                    Intent intent = new Intent(getApplicationContext(), AdSpreadActivity.class);
                                    // Needed because the activity is started from the application
                                    // context, not from an Activity.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    getApplicationContext().startActivity(intent);
                                }
                            }
                        }
                    }
                } else {
                    //切换到后台
                    setClickHome(true);
                    // Only the three BACKGROUND_* values preload anything; any other type leaves
                    // the caches as they are.
                    int type = ConfigManager.getInstance().getBackgroundAdType();
                    Logger.d(TAG, "onAppStateChanged-->type:" + type);
                    if (ConfigManager.BACKGROUND_INSERT == type) {
                        // Skips loading when an interstitial is already cached, so repeated
                        // background switches do not stack requests.
                        if (!InsertAdCacheManager.getInstance().isAdReady()) {
                            AdConfig common_insert_ad_config = GdtConfigProvider.getInstance().getConfig().getCommon_insert_ad_config();
                            if (common_insert_ad_config != null) {
                                InsertAdCacheManager.getInstance().loadAd("5", common_insert_ad_config.getAd_code(), null);
                            }
                        }
                    } else if (ConfigManager.BACKGROUND_FULL_VIDEO == type) {
                        AdConfig full_video_ad_config = GdtConfigProvider.getInstance().getConfig().getFull_video_ad_config();
                        if (full_video_ad_config != null) {
                            // Policy "2" caches through TencentAdManager using that manager's own
                            // config, not full_video_ad_config; the null check above still gates
                            // both paths.
                            if ("2".equals(AdPolicyManager.getInstance().getFullPolicy())) {
                                Logger.d(TAG, "缓存腾讯全屏视频广告");
                                TencentAdManager.getInstance().loadFullScreenAD2(activity, "5", TencentAdManager.getInstance().getAdConfig().getFull(), "切换APP", null);
                            } else {
                                Logger.d(TAG, "缓存穿山甲全屏视频广告");
                                StatisticsReporter.getInstance().loadFullScreenVideoAd(null, "5", full_video_ad_config.getAd_code(), "切换APP", null);
                            }
                        }
                    } else if (ConfigManager.BACKGROUND_SPLASH == type) {
                        Logger.d(TAG, "AdsTTManager.getInstance().hasSplashAd():" + StatisticsReporter.getInstance().hasSplashAd());
                        // A splash that is already loaded is kept, and a new one is loaded only
                        // when none exists and a splash config is present.
                        if (!StatisticsReporter.getInstance().hasSplashAd()) {
                            AdConfig splash_ad_config = GdtConfigProvider.getInstance().getConfig().getSplash_ad_config();
                            if (splash_ad_config != null) {
                                // The timeout of 3000 is set on the shared reporter before
                                // loading, so it also applies to later splash loads through that
                                // instance.
                                StatisticsReporter.getInstance().setSplashTimeout(3000).loadSplashAd("5", splash_ad_config.getAd_code(), null, null);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * 是否是问题机型
     *
     * @return true or false
     */
    private boolean isProblemDevice() {
        // The first test ignores case but needs the whole model to be "p20"; contains is
        // case-sensitive and matches anywhere, so "x p20 y" matches while "P20 Pro" does not; the
        // other three need exact equality.
        return "p20".equalsIgnoreCase(Build.MODEL) || Build.MODEL.contains("p20") || Build.MODEL.equals("CLT-AL00") || Build.MODEL.equals("CLT-AL01") || Build.MODEL.equals("EML-L29");
    }

}
