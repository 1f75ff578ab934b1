/*
 * Wraps the ad SDK behind one shared singleton that loads and shows splash, banner, interstitial,
 * native template, full-screen and reward video ads. Slot IDs come from callers or from
 * getAdConfig, and the app ID comes from initSDK or, lazily, from the app config. Full-screen and
 * reward video ads are kept in fields between a load call and a later show call, so callers must
 * load first and then show. SDK callbacks clear those fields when the ad closes or fails. Banner,
 * interstitial and native ads go through short-lived inner loader objects that hold their own
 * listener and report straight back. Load, show and fail callbacks also post events to
 * AdPolicyManager.
 */
package ad.manager;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import app.core.base.ad.listener.BannerListener;
import app.core.base.ad.listener.InterstitialListener;
import app.core.base.ad.listener.NativeExpressListener;
import common.adsdk.core.video.listener.RewardVideoListener;
import lib.main.core.ad.listener.SplashListener;
import app.core.base.config.AppConfigProvider;
import lib.main.core.config.GdtConfigProvider;
import common.kit.base.util.Logger;

import com.ixrerel.hoori.user.entity.GdtAdConfig;
import com.hyiiio.iopl.utils.ScreenUtils;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.qq.e.comm.util.AdError;

import java.util.List;

/**
 * @des 广点通广告管理器
 */
public final class TencentAdManager {

    /**
     * Log tag passed to every Logger.d call in this class, inner loaders included.
     */
    public static final String TAG = "TXADManager";

    /**
     * Holds the reward video between loadRewardVideoAD and showRewardVideoAD; null means nothing
     * is loaded. onADClose, onError and both failure branches of showRewardVideoAD set it back to
     * null.
     */
    public RewardVideoAD rewardVideoAD;
    /**
     * Holds the full-screen ad built by loadFullScreenAD2 until showInterstitialAD uses it;
     * hasCachedInterstitialAD reads it. This is a different field from
     * InterstitialLoader.interstitialAD, which this manager never shows.
     */
    public UnifiedInterstitialAD interstitialAD;

    /**
     * Shared by every splash load. A listener passed to loadSplashAD replaces it, while a null
     * argument keeps the previous one. Callbacks read this field when they fire, not at load time,
     * so a later replacement also receives the events of a splash loaded earlier.
     */
    public SplashListener splashListener;
    /**
     * Same sharing rule as splashListener, for reward video loads: replaced only by a non-null
     * argument, read when each callback fires, cleared by resetRewardVideoAD.
     */
    public RewardVideoListener rewardListener;
    /**
     * Receives both full-screen load events and the error 8 from showInterstitialAD; replaced only
     * by a non-null argument to loadFullScreenAD2 or by setFullScreenListener.
     */
    public RewardVideoListener fullScreenListener;


    /**
     * Set by initSDK or setAppId. getAppId fills it from AppConfigProvider while it is null or
     * empty.
     */
    public String appId;
    /**
     * 开屏广告超时时间
     */
    public int splashTimeout = 3 * 1000;

    /**
     * Stored and returned by the accessors only; NativeExpressLoader applies its own fixed video
     * options.
     */
    public boolean muted;
    public boolean autoPlay;

    /**
     * Returns the shared instance so the setters can be chained, for example
     * getInstance().setAppId(id).setSplashTimeout(5000).
     */
    public TencentAdManager setAppId(String appId) {
        this.appId = appId;
        return instance;
    }

    public String getAppId() {
        // Lazy fallback: a null or empty appId is read from the app config and cached, so later
        // reads skip the lookup unless the config value is empty too.
        if (TextUtils.isEmpty(appId)) {
            appId = AppConfigProvider.getInstance().getConfig().getGdt_app_id();
        }
        return appId;
    }



    /**
     * 广点通开屏广告位ID 获取
     */
    public String getSplashPosId() {
        // Goes through getAdConfig, so it returns a slot ID even when no slot config was supplied.
        return getAdConfig().getSplash();
    }

    /**
     * 广点通广告位
     */
    public GdtAdConfig getAdConfig() {
        // Looked up on every call, with no caching. When the provider has no slot config, a new
        // GdtAdConfig is filled with fixed IDs for all six slots, so callers never get a null
        // config object.
        GdtAdConfig adConfig = GdtConfigProvider.getInstance().getConfig().getGdt_ad_config();
        if (adConfig == null) {
            adConfig = new GdtAdConfig();
            adConfig.setBanner("YOUR_GDT_BANNER_ID");
            adConfig.setFull("YOUR_GDT_FULL_ID");
            adConfig.setInsert("YOUR_GDT_INSERT_ID");
            adConfig.setReward("YOUR_GDT_REWARD_ID");
            adConfig.setSplash("YOUR_GDT_SPLASH_ID");
            adConfig.setStream("YOUR_GDT_STREAM_ID");
        }
        return adConfig;
    }

    /**
     * Created on the first getInstance call. volatile ensures that a thread which sees it non-null
     * outside the lock also sees a fully constructed object.
     */
    public static volatile TencentAdManager instance;

    /**
     * 双重检查锁定单例模式,保证线程安全
     */
    public static TencentAdManager getInstance() {
        // The first check skips the lock once the instance exists. The second check, inside the
        // lock, stops two threads that both saw null from each building an instance.
        if (instance == null) {
            synchronized (TencentAdManager.class) {
                if (instance == null) {
                    instance = new TencentAdManager();
                }
            }
        }
        return instance;
    }

    public boolean isMuted() {
        return muted;
    }

    /**
     * 设置视频广告是否静音
     */
    public TencentAdManager setMuted(boolean muted) {
        this.muted = muted;
        return instance;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    /**
     * 设置自动播放
     */
    public TencentAdManager setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return instance;
    }

    public void setFullScreenListener(RewardVideoListener fullScreenListener) {
        this.fullScreenListener = fullScreenListener;
    }

    /**
     * A listener set here is replaced by any non-null listener passed to loadSplashAD and removed
     * by clearSplashListener.
     */
    public TencentAdManager setSplashListener(SplashListener splashListener) {
        this.splashListener = splashListener;
        return instance;
    }

    public void setRewardListener(RewardVideoListener rewardListener) {
        this.rewardListener = rewardListener;
    }

    /**
     * 设置开屏广告超时时间
     */
    public TencentAdManager setSplashTimeout(int timeout) {
        // Affects only SplashAD objects built after this call, in preloadSplashAD or loadSplashAD.
        // The default is 3 * 1000.
        splashTimeout = timeout;
        return instance;
    }

    /**
     * 初始化
     */
    public void initSDK(Context context) {
        // Uses the app ID from the app config; use the two-argument form to pass one explicitly.
        initSDK(context, AppConfigProvider.getInstance().getConfig().getGdt_app_id());
    }

    /**
     * 初始化
     */
    public void initSDK(Context context, String appId) {
        // Stores the ID first so later log lines from getAppId show it. The channel is then set
        // and the SDK initialized with the same ID; this is expected to run before the load
        // methods, which call the SDK directly.
        setAppId(appId);
        Logger.d(TAG, "buildSDKConfig-->initSDK:" + AppConfigProvider.getInstance().getConfig().toString());
        GlobalSetting.setChannel(999);
        GDTADManager.getInstance().initWith(context, appId);
    }

    /**
     * Banner广告
     *
     * @param banner_adid    广告位
     * @param bannerListener 回调
     */
    public void loadBannerAD(Activity activity, String banner_adid, String adPosition, BannerListener bannerListener) {
        // A null listener ends the call at once: the banner view is handed out only through
        // onBannerViewCreated, so without a listener nobody could receive it.
        if (bannerListener == null) {
            return;
        }
        // A null or empty slot ID is reported as error 4 without building any SDK object.
        if (TextUtils.isEmpty(banner_adid)) {
            if (bannerListener != null) {
                bannerListener.onAdError(4, "无效的广告位ID");
            }
            return;
        }
        // A fresh loader per call keeps each banner's listener separate. The loader is not stored
        // here; the SDK listener that refers to it keeps it reachable.
        BannerLoader bannerLoader = new BannerLoader();
        bannerLoader.loadBannerAD(activity, banner_adid, adPosition, bannerListener);
    }

    /**
     * 插屏广告
     */
    public void loadInterstitialAD(Activity activity, String interAdid, String adPosition, InterstitialListener interstitialListener) {
        // Unlike loadBannerAD, a null listener is allowed here: the ad still loads, but no one
        // hears about it.
        if (TextUtils.isEmpty(interAdid)) {
            if (interstitialListener != null) {
                interstitialListener.onAdError(4, "无效的广告位ID");
            }
            return;
        }
        // The loaded ad reaches the listener through onAdLoaded and is not stored in this
        // manager's interstitialAD field, so showInterstitialAD cannot show it.
        InterstitialLoader interstitialLoader = new InterstitialLoader();
        interstitialLoader.loadInterstitialAD(activity, interAdid, adPosition, interstitialListener);
    }


    /**
     * 自定义模板信息流广告
     */
    public void loadNativeExpressAD(Activity activity, String nativeExpressId, String adPosition, int adCount, float ad_width, NativeExpressListener nativeExpressListener) {
        // An empty slot ID is reported as error 4 before any SDK object is built.
        if (TextUtils.isEmpty(nativeExpressId)) {
            if (nativeExpressListener != null) {
                nativeExpressListener.onAdError(4, "无效的广告位ID");
            }
            return;
        }
        // ad_width is converted by ScreenUtils.getAdWidth inside the loader before the SDK gets
        // it.
        NativeExpressLoader nativeLoader = new NativeExpressLoader();
        nativeLoader.loadNativeExpressAD(activity, nativeExpressId, adPosition, adCount, ad_width, nativeExpressListener);
    }

    /**
     * Uses the full screen width from ScreenUtils as the ad width.
     */
    public void loadNativeExpressAD(Activity activity, String nativeExpressId, String adPosition, int adCount, NativeExpressListener nativeExpressListener) {
        loadNativeExpressAD(activity, nativeExpressId, adPosition, adCount, ScreenUtils.getInstance().getScreenWidth(), nativeExpressListener);
    }

    /**
     * Requests exactly one ad at full screen width.
     */
    public void loadNativeExpressAD(Activity activity, String nativeExpressId, String adPosition, NativeExpressListener nativeExpressListener) {
        loadNativeExpressAD(activity, nativeExpressId, adPosition, 1, nativeExpressListener);
    }

    /**
     * Shows the ad from loadFullScreenAD2. If nothing is loaded, or the activity is finishing,
     * fullScreenListener gets error 8 and nothing is shown. activity is only dereferenced when an
     * ad exists, so it must be non-null in that case. The field is not cleared here; onADClosed
     * clears it.
     */
    public void showInterstitialAD(Activity activity) {
        if (interstitialAD == null || activity.isFinishing()) {
            if (fullScreenListener != null) {
                fullScreenListener.onError(8, "暂无广告可显示");
            }
            return;
        }
        interstitialAD.showFullScreenAD(activity);
    }

    /**
     * This also clears fullScreenListener, which is the listener showInterstitialAD reports errors
     * to.
     */
    public void resetInterstitialAD() {
        // Afterwards hasCachedInterstitialAD returns false, so the next loadFullScreenAD call
        // builds a new ad instead of stopping at the cache check.
        fullScreenListener = null;
        interstitialAD = null;
    }

    /**
     * Clears the listener and the ad together. hasCachedRewardVideoAD then returns false and the
     * next load fetches a fresh ad; late callbacks from the dropped ad go only to a listener set
     * after this.
     */
    public void resetRewardVideoAD() {
        rewardListener = null;
        rewardVideoAD = null;
    }

    /**
     * Splash callbacks still fire after this but reach no listener until one is set again.
     */
    public void clearSplashListener() {
        splashListener = null;
    }

    /**
     * Plays the loaded reward video only if it exists, has not been shown yet and is more than one
     * second from expiry. The outer else covers both a missing ad and an already-shown one: either
     * way the field is cleared and the listener gets error 8.
     */
    public void showRewardVideoAD(Activity activity) {
        if (rewardVideoAD != null && !rewardVideoAD.hasShown()) {
            long delta = 1000;// 提前1s视为过期
            // The ad counts as expired one second early, so playback is never started right at its
            // deadline. For example, with an expire timestamp of 600000 ms it plays only while
            // elapsedRealtime is below 599000; at 599000 or later the listener gets error 8 and
            // the reference is dropped, so the next load fetches a fresh ad.
            if (SystemClock.elapsedRealtime() < (rewardVideoAD.getExpireTimestamp() - delta)) {
                // The field is kept after showAD. Once hasShown turns true, a second call takes
                // the outer else branch and drops the ad.
                rewardVideoAD.showAD();
            } else {
                rewardVideoAD = null;
                if (rewardListener != null) {
                    rewardListener.onError(8, "广告已过期");
                }
            }
        } else {
            rewardVideoAD = null;
            if (rewardListener != null) {
                rewardListener.onError(8, "广告已被显示过,请重试");
            }
        }
    }

    /**
     * With no listener argument, the current fullScreenListener stays in place and the cache check
     * in loadFullScreenAD2 applies.
     */
    public void loadFullScreenAD(Activity activity, String adPosition, String interAdid, String rewardName) {
        loadFullScreenAD2(activity, adPosition, interAdid, rewardName, null);
    }

    /**
     * 全屏视频广告
     */
    public void loadFullScreenAD2(Activity activity, String adPosition, String interAdid, String rewardName, RewardVideoListener rewardVideoListener) {
        // A non-null listener replaces the shared one. With null, whichever listener was set
        // before receives this ad's events.
        if (rewardVideoListener != null) {
            this.fullScreenListener = rewardVideoListener;
        }
        // An empty slot ID is reported as error 4 to whichever listener is now current.
        if (TextUtils.isEmpty(interAdid)) {
            if (this.fullScreenListener != null) {
                this.fullScreenListener.onError(4, "无效的广告位ID");
            }
            return;
        }
        // The default name here appears only in the log line below.
        if (TextUtils.isEmpty(rewardName)) {
            rewardName = "看视频送会员";
        }
        // Only a call without its own listener reuses a cached ad and returns early. Passing a
        // listener always starts a new load and replaces the ad held in interstitialAD; for
        // example, two plain loadFullScreenAD calls in a row load once.
        if (rewardVideoListener == null) {
            if (hasCachedInterstitialAD()) {
                Logger.d(TAG, "startLoadFullVideo-->缓存广告已存在");
                return;
            }
        }

        Logger.d(TAG, "startLoadFullVideo-->APP_ID:" + getAppId() + ",CODE_ID:" + interAdid + ",rewardName:" + rewardName);
        // The callbacks below read fullScreenListener and interstitialAD when they fire, so they
        // act on whatever those fields hold at that moment.
        interstitialAD = new UnifiedInterstitialAD(activity, interAdid, new UnifiedInterstitialADListener() {
            @Override
            public void onADClicked() {
                Logger.d(TAG, "startLoadFullVideo-->onADClicked-->");
            }

            @Override
            public void onADClosed() {
                Logger.d(TAG, "startLoadFullVideo-->onADClosed-->");
                if (fullScreenListener != null) {
                    fullScreenListener.onAdClose();
                }
                // Destroying and clearing the ad after close makes hasCachedInterstitialAD false,
                // so the next load builds a new one.
                if (interstitialAD != null) {
                    interstitialAD.destroy();
                    interstitialAD = null;
                }
            }

            @Override
            public void onADExposure() {
                Logger.d(TAG, "startLoadFullVideo-->onADExposure-->");
            }

            @Override
            public void onADLeftApplication() {
                Logger.d(TAG, "startLoadFullVideo-->onADLeftApplication-->");
            }

            @Override
            public void onADOpened() {
                Logger.d(TAG, "startLoadFullVideo-->onADOpened-->");
                AdPolicyManager.getInstance().postAdShowEvent("2", adPosition, "5", interAdid);
                if (fullScreenListener != null) {
                    fullScreenListener.onAdShow();
                }
            }

            @Override
            public void onADReceive() {
                // onADReceive is what tells the listener the ad is ready, through its
                // onVideoCached; the SDK's own onVideoCached below only logs.
                Logger.d(TAG, "startLoadFullVideo-->onADReceive-->");
                AdPolicyManager.getInstance().postAdLoadEvent("2", adPosition, "5", interAdid);
                if (fullScreenListener != null) {
                    fullScreenListener.onVideoCached();
                }
            }

            @Override
            public void onVideoCached() {
                Logger.d(TAG, "startLoadFullVideo-->onVideoCached-->");
            }

            @Override
            public void onNoAD(AdError adError) {
                Logger.d(TAG, "startLoadFullVideo-->onNoAD-->");
                AdPolicyManager.getInstance().postAdFailEvent("2", adPosition, "5", interAdid, adError.getErrorCode() + "", adError.getErrorMsg());

                // Clearing the field on failure lets the next call without a listener load again
                // instead of stopping at the cache check.
                interstitialAD = null;
                if (fullScreenListener != null) {
                    fullScreenListener.onError(adError.getErrorCode(), adError.getErrorMsg());
                }
            }
        });
        // The full-screen load type pairs with showFullScreenAD in showInterstitialAD, which acts
        // on this same object.
        interstitialAD.loadFullScreenAD();
    }

    /**
     * Builds a splash with no listener and only preloads it, using the current splashTimeout. The
     * SplashAD is not kept, and an empty ID returns silently with no error callback.
     */
    public void preloadSplashAD(Activity activity ,String splashId) {
        if (TextUtils.isEmpty(splashId)) {
            return;
        }
        SplashAD splashAD = new SplashAD(activity, splashId, null, splashTimeout);
        splashAD.preLoad();
    }

    /**
     * 开屏广告页面
     */
    public void loadSplashAD(String adPosition, Activity activity, String splashId, ViewGroup adContainer) {
        // A null listener keeps the current splashListener.
        loadSplashAD(adPosition, activity, splashId, adContainer, null);
    }

    /**
     * 开屏广告页面
     */
    public void loadSplashAD(String adPosition, Activity activity, String splashId, ViewGroup adContainer, SplashListener simpleSplashListener) {
        // Passes no skip view; the six-argument form does the loading.
        loadSplashAD(adPosition, null, activity, splashId, adContainer, simpleSplashListener);
    }

    /**
     * 开屏广告页面
     */
    public void loadSplashAD(String adPosition, View skipView, Activity activity, String splashId, ViewGroup adContainer, SplashListener simpleSplashListener) {

        // A non-null listener replaces the shared splashListener; null keeps the previous one,
        // which then gets this splash's events.
        if (simpleSplashListener != null) {
            this.splashListener = simpleSplashListener;
        }
        // An empty slot ID is reported as error 4 before any SplashAD is built.
        if (TextUtils.isEmpty(splashId)) {
            if (this.splashListener != null) {
                this.splashListener.onAdError(4, "无效的广告位ID");
            }
            return;
        }

        // splashTimeout is read once, at construction. Calling setSplashTimeout afterwards does
        // not change an ad already built.
        SplashAD splashAD = new SplashAD(activity, skipView, splashId, new SplashADListener() {
            @Override
            public void onADDismissed() {
                Logger.d(TAG, "startLoadSplashAD-->onADDismissed");
                // Dismissal of any kind reaches the listener as onAdTimeOver.
                if (splashListener != null) {
                    splashListener.onAdTimeOver();
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                Logger.d(TAG, "startLoadSplashAD-->onNoAD-->code:" + adError.getErrorCode() + ",message:" + adError.getErrorMsg());

                AdPolicyManager.getInstance().postAdFailEvent("2", adPosition, "7", splashId, adError.getErrorCode() + "", adError.getErrorMsg());

                if (splashListener != null) {
                    splashListener.onAdError(adError.getErrorCode(), adError.getErrorMsg());
                }
            }

            @Override
            public void onADPresent() {
                Logger.d(TAG, "startLoadSplashAD-->onADPresent");
                // Both onADPresent and onADExposure call onAdShow(null), so a listener may see
                // onAdShow twice for one splash; only exposure posts the show event.
                if (splashListener != null) {
                    splashListener.onAdShow(null);
                }
            }

            @Override
            public void onADClicked() {
                Logger.d(TAG, "startLoadSplashAD-->onADClicked");
                if (splashListener != null) {
                    splashListener.onAdClicked(null);
                }
            }

            @Override
            public void onADTick(long millisUntilFinished) {
                Logger.d(TAG, "startLoadSplashAD-->onADTick:" + millisUntilFinished);
                // The remaining countdown is passed on unchanged, for example to update a custom
                // skip view.
                if (splashListener != null) {
                    splashListener.onADTick(millisUntilFinished);
                }
            }

            @Override
            public void onADExposure() {
                Logger.d(TAG, "startLoadSplashAD-->onADExposure");
                AdPolicyManager.getInstance().postAdShowEvent("2", adPosition, "7", splashId);
                if (splashListener != null) {
                    splashListener.onAdShow(null);
                }
            }

            @Override
            public void onADLoaded(long expireTimestamp) {
                Logger.d(TAG, "onADLoaded-->l：" + expireTimestamp);
                // The load is only recorded; the listener gets no callback for it.
                AdPolicyManager.getInstance().postAdLoadEvent("2", adPosition, "7", splashId);
            }

        }, splashTimeout);

        // With a container, the ad is fetched and shown inside it. preLoad runs in every case, so
        // with a null container this call only preloads.
        if (adContainer != null) {
            splashAD.fetchAndShowIn(adContainer);
        }
        splashAD.preLoad();
    }




    /**
     * 是否存在缓存全屏视频
     */
    public boolean hasCachedInterstitialAD() {
        // True from the moment loadFullScreenAD2 builds the ad, not only after onADReceive,
        // because the field is set before the SDK reports back.
        return interstitialAD != null;
    }

    /**
     * 是否存在缓存激励视频
     */
    public boolean hasCachedRewardVideoAD() {
        // Like hasCachedInterstitialAD, this is true as soon as loadRewardVideoAD builds the ad,
        // before onADLoad or onVideoCached.
        return rewardVideoAD != null;
    }

    /**
     * 广告激励视频
     */
    public void loadRewardVideoAD(Context context, String adPosition, String videoId, String rewardName) {
        // With no listener argument, the current rewardListener stays and the cache check applies.
        loadRewardVideoAD(context, adPosition, videoId, rewardName, null);
    }

    /**
     * 广点通激励视频
     */
    public void loadRewardVideoAD(Context context, String adPosition, String videoId, String rewardName, RewardVideoListener rewardVideoListener) {
        // A non-null listener replaces the shared rewardListener; null keeps the previous one,
        // which then receives this ad's events.
        if (rewardVideoListener != null) {
            this.rewardListener = rewardVideoListener;
        }
        // An empty slot ID is reported as error 4 before any SDK object is built.
        if (TextUtils.isEmpty(videoId)) {
            if (rewardListener != null) {
                rewardListener.onError(4, "无效的广告位ID");
            }
            return;
        }
        if (TextUtils.isEmpty(rewardName)) {
            rewardName = "看视频送会员";
        }

        // Same cache rule as loadFullScreenAD2: only a call without its own listener returns early
        // on a cached ad, and a call with a listener replaces it.
        if (rewardVideoListener == null) {
            if (hasCachedRewardVideoAD()) {
                Logger.d(TAG, "loadRewardVideoAD-->缓存广告已存在");
                return;
            }
        }

        Logger.d(TAG, "loadRewardVideoAD-->APP_ID:" + getAppId() + ",CODE_ID:" + videoId + ",rewardName:" + rewardName);
        // Copied to an effectively final local so the anonymous listener can capture it, since
        // rewardName is reassigned above.
        String finalRewardName = rewardName;
        // Takes any Context, while the full-screen path requires an Activity.
        rewardVideoAD = new RewardVideoAD(context, videoId, new RewardVideoADListener() {
            @Override
            public void onADLoad() {
                Logger.d(TAG, "loadRewardVideoAD-->onADLoad-->");
                AdPolicyManager.getInstance().postAdLoadEvent("2", adPosition, "4", videoId);
            }

            @Override
            public void onVideoCached() {
                Logger.d(TAG, "onVideoCached-->onVideoCached-->");
                if (rewardListener != null) {
                    // The listener hears onVideoCached only once the video is cached. onADLoad alone
                    // does not report it.
                    rewardListener.onVideoCached();
                }
            }

            @Override
            public void onADShow() {
                Logger.d(TAG, "loadRewardVideoAD-->onADShow-->");
                AdPolicyManager.getInstance().postAdShowEvent("2", adPosition, "4", videoId);
                if (rewardListener != null) {
                    rewardListener.onAdShow();
                }
            }

            @Override
            public void onADExpose() {

            }

            @Override
            public void onReward() {
                Logger.d(TAG, "loadRewardVideoAD-->onReward-->");
                if (rewardListener != null) {
                    // The reward is reported as verified, with a fixed amount of 100 and the name
                    // chosen above, for example 看视频送会员 when none was given.
                    rewardListener.onVerifyComplete(true, 100, finalRewardName);
                }
            }

            @Override
            public void onADClick() {
                Logger.d(TAG, "loadRewardVideoAD-->onADClick-->");
            }

            @Override
            public void onVideoComplete() {
                Logger.d(TAG, "loadRewardVideoAD-->onVideoComplete-->");
                if (rewardListener != null) {
                    rewardListener.onPlayComplete();
                }
            }

            @Override
            public void onADClose() {
                // Cleared before the listener runs, so a listener that starts a new load from
                // onAdClose is not stopped by the cache check.
                rewardVideoAD = null;
                Logger.d(TAG, "loadRewardVideoAD-->onADClose-->");
                if (rewardListener != null) {
                    rewardListener.onAdClose();
                }
            }

            @Override
            public void onError(AdError adError) {
                Logger.d(TAG, "loadRewardVideoAD-->onError->code:" + adError.getErrorCode() + ",message:" + adError.getErrorMsg());

                AdPolicyManager.getInstance().postAdFailEvent("2", adPosition, "4", videoId, adError.getErrorCode() + "", adError.getErrorMsg());

                // Cleared before notifying, so a retry started from the listener's onError really
                // loads again.
                rewardVideoAD = null;
                if (rewardListener != null) {
                    rewardListener.onError(adError.getErrorCode(), adError.getErrorMsg());
                }
            }
        });
        // Only starts the load; the outcome arrives through onADLoad and onVideoCached, or through
        // onError.
        rewardVideoAD.loadAD();
    }

    /**
     * 自定义模板信息流广告加载 ， 设置广告的播放模式和声音
     */
    public class NativeExpressLoader {
        /**
         * Set only from a non-null argument. A fresh loader is built for each call, so a null
         * argument leaves it null and every callback is dropped.
         */
        public NativeExpressListener listener;

        public void loadNativeExpressAD(Activity activity, String nativeExpressId, String adPosition, int adCount, float ad_width, NativeExpressListener nativeExpressListener) {
            if (nativeExpressListener != null) {
                this.listener = nativeExpressListener;
            }
            // The width is converted by ScreenUtils.getAdWidth; the height is left to the SDK
            // through AUTO_HEIGHT.
            NativeExpressAD nativeExpressAD = new NativeExpressAD(activity, new ADSize(ScreenUtils.getInstance().getAdWidth(ad_width), ADSize.AUTO_HEIGHT), nativeExpressId, new NativeExpressAD.NativeExpressADListener() {

                @Override
                public void onADLoaded(List<NativeExpressADView> list) { // 广告加载成功
                    if (list == null) {
                        if (splashListener != null) {
                            splashListener.onAdError(7, "广告无效,为空");
                        }
                        return;
                    }
                    // Posts the load event and hands on the whole list, as received, to the
                    // listener.
                    AdPolicyManager.getInstance().postAdLoadEvent("2", adPosition, "1", nativeExpressId);
                    Logger.d(TAG, "loadNativeExpressAD-->onADLoaded-->");
                    if (listener != null) {
                        listener.onAdLoaded(list);
                    }
                }

                @Override
                public void onRenderFail(NativeExpressADView nativeExpressADView) { // 广告渲染失败
                    Logger.d(TAG, "loadNativeExpressAD-->onRenderFail-->");
                    AdPolicyManager.getInstance().postAdRenderFailEvent("2", adPosition, "1", nativeExpressId, "渲染失败", "0");
                    if (listener != null) {
                        // Render failures are passed on with a fixed message and code 0, since the
                        // SDK gives no error object here.
                        listener.onRenderFail(nativeExpressADView.getRootView(), "渲染失败", 0);
                    }
                }

                @Override
                public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                    // 广告渲染完成
                    Logger.d(TAG, "loadNativeExpressAD-->onRenderSuccess-->");
                    if (listener != null) {
                        // The size is reported in dp, converted from the rendered view's pixel
                        // width and height by ScreenUtils.px2dp.
                        listener.onRenderSuccess(nativeExpressADView.getRootView(), ScreenUtils.getInstance().px2dp(nativeExpressADView.getWidth()), ScreenUtils.getInstance().px2dp(nativeExpressADView.getHeight()));
                    }
                }

                @Override
                public void onADExposure(NativeExpressADView nativeExpressADView) {
                    // 广告曝光
                    Logger.d(TAG, "loadNativeExpressAD-->onADExposure-->");
                    AdPolicyManager.getInstance().postAdShowEvent("2", adPosition, "1", nativeExpressId);
                    if (listener != null) {
                        listener.onAdShow(nativeExpressADView.getRootView());
                    }
                }

                @Override
                public void onADClicked(NativeExpressADView nativeExpressADView) {
                    // 广告被点击
                    Logger.d(TAG, "loadNativeExpressAD-->onADClicked-->");
                    if (listener != null) {
                        listener.onAdClicked(nativeExpressADView.getRootView());
                    }
                }

                @Override
                public void onADClosed(NativeExpressADView nativeExpressADView) {
                    // 广告被关闭
                    Logger.d(TAG, "loadNativeExpressAD-->onADClosed-->");
                    if (listener != null) {
                        listener.onAdClosed(nativeExpressADView.getRootView());
                    }

                }

                @Override
                public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
                    // 广告离开当前应用
                    Logger.d(TAG, "loadNativeExpressAD-->onADLeftApplication-->");
                }


                @Override
                public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
                    // 全屏广告页打开
                    Logger.d(TAG, "loadNativeExpressAD-->onADOpenOverlay-->");
                }

                @Override
                public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
                    // 全屏广告页关闭
                    Logger.d(TAG, "loadNativeExpressAD-->onADCloseOverlay-->");
                }

                @Override
                public void onNoAD(AdError adError) {
                    // 广告加载失败
                    Logger.d(TAG, "loadNativeExpressAD-->onNoAD-->");
                    AdPolicyManager.getInstance().postAdFailEvent("2", adPosition, "8", nativeExpressId, adError.getErrorCode() + "", adError.getErrorMsg());
                    if (listener != null) {
                        listener.onAdError(adError.getErrorCode(), adError.getErrorMsg());
                    }

                }

            });
            // Video ads autoplay only on WiFi and always start muted; these are fixed here for
            // every native load.
            nativeExpressAD.setVideoOption(new VideoOption.Builder()
                    .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI)// WIFI环境下可以自动播放视频
                    .setAutoPlayMuted(true) // 自动播放时为静音
                    .build());
            nativeExpressAD.setVideoPlayPolicy(VideoOption.VideoPlayPolicy.AUTO); // 本次拉回的视频广告，在用户看来是否为自动播放的
            // Asks the SDK for adCount ads in one request.
            nativeExpressAD.loadAD(adCount);
        }
    }

    /**
     * 插屏广告加载器
     */
    public class InterstitialLoader {
        /**
         * Held per loader and handed to the listener in onAdLoaded, since this loader has no show
         * method of its own.
         */
        public UnifiedInterstitialAD interstitialAD;
        public InterstitialListener listener;

        /**
         * A fresh loader is built for each call, so a null listener leaves listener null and the
         * ad loads with no one notified.
         */
        public void loadInterstitialAD(Activity activity, String interAdid, String adPosition, InterstitialListener interstitialListener) {
            if (interstitialListener != null) {
                this.listener = interstitialListener;
            }

            interstitialAD = new UnifiedInterstitialAD(activity, interAdid, new UnifiedInterstitialADListener() {
                @Override
                public void onADReceive() {
                    Logger.d(TAG, "startLoadScreenAD-->onADReceive-->");
                    AdPolicyManager.getInstance().postAdLoadEvent("2", adPosition, "2", interAdid);
                    if (listener != null) {
                        // The ad object itself is passed on so the listener can show it when it
                        // chooses.
                        listener.onAdLoaded(interstitialAD);
                    }
                }

                @Override
                public void onVideoCached() {

                }

                @Override
                public void onNoAD(AdError adError) {
                    Logger.d(TAG, "startLoadScreenAD-->onNoAD-->code:" + adError.getErrorCode() + ",message:" + adError.getErrorMsg());
                    AdPolicyManager.getInstance().postAdFailEvent("2", adPosition, "2", interAdid, adError.getErrorCode() + "", adError.getErrorMsg());
                    if (listener != null) {
                        listener.onAdError(adError.getErrorCode(), adError.getErrorMsg());
                    }

                }

                @Override
                public void onADOpened() {
                    Logger.d(TAG, "startLoadScreenAD-->onADOpened-->");
                    // The show event is posted on open, not on exposure, which only logs.
                    AdPolicyManager.getInstance().postAdShowEvent("2", adPosition, "2", interAdid);
                    if (listener != null) {
                        listener.onAdShow(null);
                    }

                }

                @Override
                public void onADExposure() {
                    Logger.d(TAG, "startLoadScreenAD-->onADExposure-->");
                }

                @Override
                public void onADClicked() {
                    Logger.d(TAG, "startLoadScreenAD-->onADClicked-->");
                }

                @Override
                public void onADLeftApplication() {
                    Logger.d(TAG, "startLoadScreenAD-->onADLeftApplication-->");
                }

                @Override
                public void onADClosed() {
                    Logger.d(TAG, "startLoadScreenAD-->onADClosed-->");
                    // Cleared on close, so the loader no longer holds the closed ad.
                    interstitialAD = null;
                    if (listener != null) {
                        listener.onAdClosed();
                    }
                }
            });
            // Uses the plain interstitial load, unlike loadFullScreenAD2, which loads the
            // full-screen form.
            interstitialAD.loadAD();

        }
    }

    /**
     * 加载banner广告
     */
    public class BannerLoader {
        public BannerListener listener;

        public void loadBannerAD(Activity activity, String banner_adid, String adPosition, BannerListener bannerListener) {
            // Assigned even when null, unlike the other loaders; loadBannerAD has already refused
            // a null listener.
            this.listener = bannerListener;

            UnifiedBannerView banner = new UnifiedBannerView(activity, banner_adid, new UnifiedBannerADListener() {
                @Override
                public void onADReceive() {
                    Logger.d(TAG, "loadBannerAD-->onADReceive-->");
                    AdPolicyManager.getInstance().postAdLoadEvent("2", adPosition, "3", banner_adid);
                    if (listener != null) {
                        // No view or size is available in this callback, so null and zero sizes
                        // are passed. The caller received the view earlier, through
                        // onBannerViewCreated.
                        listener.onAdReceived(null, 0f, 0f);
                    }

                }

                @Override
                public void onNoAD(AdError adError) {
                    Logger.d(TAG, "loadBannerAD-->onNoAD-->code:" + adError.getErrorCode() + ",message:" + adError.getErrorMsg());

                    AdPolicyManager.getInstance().postAdFailEvent("2", adPosition, "3", banner_adid, adError.getErrorCode() + "", adError.getErrorMsg());

                    if (listener != null) {
                        listener.onAdError(adError.getErrorCode(), adError.getErrorMsg());
                    }

                }

                @Override
                public void onADExposure() {
                    Logger.d(TAG, "loadBannerAD-->onADExposure-->");
                    AdPolicyManager.getInstance().postAdShowEvent("2", adPosition, "3", banner_adid);
                    if (listener != null) {
                        listener.onAdShow(null);
                    }

                }

                @Override
                public void onADClosed() {
                    Logger.d(TAG, "loadBannerAD-->onADClosed-->");
                    if (listener != null) {
                        listener.onAdClosed();
                    }

                }

                @Override
                public void onADClicked() {
                    Logger.d(TAG, "loadBannerAD-->onADClicked-->");
                    if (listener != null) {
                        listener.onAdClicked(null);
                    }

                }

                @Override
                public void onADLeftApplication() {
                    Logger.d(TAG, "loadBannerAD-->onADLeftApplication-->");
                }

                @Override
                public void onADOpenOverlay() {
                    Logger.d(TAG, "loadBannerAD-->onADOpenOverlay-->");
                    if (listener != null) {
                        listener.onAdOpenOverlay();
                    }

                }

                @Override
                public void onADCloseOverlay() {
                    Logger.d(TAG, "loadBannerAD-->onADCloseOverlay-->");
                    if (listener != null) {
                        listener.onAdCloseOverlay();
                    }

                }
            });

            // The banner view reaches the caller only here, right after it is built and before
            // onADReceive or onNoAD can fire.
            if (this.listener != null) {
                this.listener.onBannerViewCreated(banner);
            }
        }
    }
}
