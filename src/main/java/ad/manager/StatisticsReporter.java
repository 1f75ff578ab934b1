/*
 * Wraps the ByteDance ad SDK. It creates the ad loader when first needed, loads reward video,
 * full-screen video, splash and express ads, and reports each load, failure and show to
 * AdPolicyManager with source "1". Reward, full-screen and container-less splash ads are cached in
 * fields until a show or release call takes them; express ads go straight to the caller's
 * listener. Reward and full-screen callbacks are forwarded to whichever listener is set when each
 * callback fires, or to a no-op. A listener can therefore be swapped between load and show.
 */
package ad.manager;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import ad.network.okhttp.OkHttpStack;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.hyiiio.iopl.manager.LibApplication;
import com.ixrerel.hoori.ad.entity.AdConfig;

import common.adsdk.core.video.listener.RewardVideoListener;
import common.kit.base.util.Logger;
import lib.ads.sdk.platform.listener.NativeExpressAdListener;
import lib.app.core.data.service.DataServiceManager;
import lib.app.core.net.report.AdReportManager;
import lib.main.core.ad.listener.SplashListener;
import lib.main.core.config.GdtConfigProvider;

import java.util.List;

/**
 * 穿山甲广告管理器: caches one reward, one full-screen and one splash ad.
 */
public final class StatisticsReporter {

    public static final String TAG = "TTADManager";

    /**
     * Fallback returned when no listener is set, so forwarding needs no null checks. Its empty
     * body compiles, so every RewardVideoListener method has a body of its own.
     */
    private static final RewardVideoListener NONE = new RewardVideoListener() {
    };

    /**
     * Double-checked lazy creation guarded by the class lock.
     */
    public static volatile StatisticsReporter instance;

    public static StatisticsReporter getInstance() {
        if (instance == null) {
            synchronized (StatisticsReporter.class) {
                if (instance == null) {
                    instance = new StatisticsReporter();
                }
            }
        }
        return instance;
    }

    /**
     * Null until init runs; code here goes through adNative() so that the first load inits it.
     */
    public TTAdNative adNative;
    /**
     * Set on load; cleared by showRewardVideoAd or releaseRewardVideoAd.
     */
    public TTRewardVideoAd rewardVideoAd;
    public TTFullScreenVideoAd fullVideoAd;
    /**
     * Set only by a splash load that has no container.
     */
    public TTSplashAd splashAd;
    public RewardVideoListener rewardListener;
    public RewardVideoListener fullListener;
    /**
     * Milliseconds given to the SDK as the splash load timeout; 3000 until setSplashTimeout
     * changes it.
     */
    public int splashTimeout = 3000;

    public void init(Context context) {
        // The SDK's HTTP goes through OkHttpStack, and its server URL is the data service's base
        // URL. Calling init again builds a new loader that replaces the field.
        adNative = TTAdSdk.init(context, new TTAdConfig.Builder().httpStack(new OkHttpStack())
                .serverUrl(DataServiceManager.getInstance().getBaseUrl()).build()).createAdNative();
    }

    /**
     * Inits on first use if init has not run.
     */
    private TTAdNative adNative() {
        if (adNative == null) {
            // Uses the application context from LibApplication, so the application must have been
            // created before a load can init this way.
            init(LibApplication.getInstance().getContext());
        }
        return adNative;
    }

    /**
     * Read at each callback rather than at load time, so the current listener gets the events.
     */
    private RewardVideoListener reward() {
        return rewardListener != null ? rewardListener : NONE;
    }

    private RewardVideoListener full() {
        return fullListener != null ? fullListener : NONE;
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        rewardListener = listener;
    }

    public void loadRewardVideoAd(String scene, String code, String rewardName) {
        Logger.d(TAG, "loadRewardVideoAd-->scene:" + scene + ",code:" + code + ",rewardName:" + rewardName);
        // Only code and reward name go into the slot; scene is used only for events and the log.
        AdSlot slot = new AdSlot.Builder().setCodeId(code).setRewardName(rewardName).build();
        adNative().loadRewardVideoAd(slot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int errCode, String msg) {
                // Failures go out with type "4" and the scene as position, with the error code as
                // text, e.g. 5 becomes "5".
                AdPolicyManager.getInstance().postAdFailEvent("1", scene, "4", code, errCode + "", msg);
                reward().onError(errCode, msg);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                AdPolicyManager.getInstance().postAdLoadEvent("1", scene, "4", code);
                // The interaction listener is attached before the ad is cached or handed out, so
                // no later show misses it.
                ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        // The show event comes from the SDK's display callback, so it counts real
                        // displays, not calls to showRewardVideoAd.
                        AdPolicyManager.getInstance().postAdShowEvent("1", scene, "4", code);
                        reward().onAdShow();
                    }

                    @Override
                    public void onVideoComplete() {
                        reward().onPlayComplete();
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        reward().onVerifyComplete(rewardVerify, rewardAmount, rewardName);
                    }

                    @Override
                    public void onAdClose() {
                        reward().onAdClose();
                    }
                });
                // A new load replaces any cached ad that was never shown.
                rewardVideoAd = ad;
                reward().onRewardVideoAdLoad(ad);
            }

            @Override
            public void onRewardVideoCached() {
                reward().onVideoCached();
            }
        });
    }

    public boolean hasRewardVideoAd() {
        return rewardVideoAd != null;
    }

    /**
     * An ad shows once: the cached one is dropped as it starts.
     */
    public void showRewardVideoAd(Activity activity) {
        TTRewardVideoAd ad = rewardVideoAd;
        rewardVideoAd = null;
        if (ad != null) {
            ad.showRewardVideoAd(activity);
        } else {
            // With nothing cached, the listener gets error 8 instead of a show; a second show
            // after a successful one ends here.
            reward().onError(8, "暂无广告可显示");
        }
    }

    public void releaseRewardVideoAd() {
        rewardVideoAd = null;
    }

    public void setFullVideoListener(RewardVideoListener listener) {
        fullListener = listener;
    }

    public void loadFullScreenVideoAd(String scene, String code, String name) {
        // No activity and no listener, so the current full-screen listener stays in place.
        loadFullScreenVideoAd(null, scene, code, name, null);
    }

    public void loadFullVideoAd(Activity activity, String scene, String code, String name) {
        loadFullScreenVideoAd(activity, scene, code, name, null);
    }

    /**
     * A non-null listener replaces the full-screen listener; a null one keeps it.
     */
    public void loadFullScreenVideoAd(Activity activity, String scene, String code, String name, RewardVideoListener listener) {
        if (listener != null) {
            fullListener = listener;
        }
        Logger.d(TAG, "loadFullScreenVideoAd-->scene:" + scene + ",code:" + code + ",name:" + name);
        // Unlike the reward slot, this slot carries only the code; name goes only to the log.
        adNative().loadFullScreenVideoAd(new AdSlot.Builder().setCodeId(code).build(), new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int errCode, String msg) {
                // Full-screen events use type "5".
                AdPolicyManager.getInstance().postAdFailEvent("1", scene, "5", code, errCode + "", msg);
                full().onError(errCode, msg);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                AdPolicyManager.getInstance().postAdLoadEvent("1", scene, "5", code);
                ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        AdPolicyManager.getInstance().postAdShowEvent("1", scene, "5", code);
                        full().onAdShow();
                    }

                    @Override
                    public void onSkippedVideo() {
                        full().onSkippedVideo();
                    }

                    @Override
                    public void onVideoComplete() {
                        full().onPlayComplete();
                    }

                    @Override
                    public void onAdClose() {
                        full().onAdClose();
                    }
                });
                // Replaces any cached full-screen ad that was never shown.
                fullVideoAd = ad;
                full().onFullScreenVideoAdLoad(ad);
            }

            @Override
            public void onFullScreenVideoCached() {
                full().onVideoCached();
            }
        });
    }

    public boolean hasFullVideoAd() {
        return fullVideoAd != null;
    }

    /**
     * An ad shows once: the cached one is dropped as it starts.
     */
    public void showFullVideoAd(Activity activity) {
        TTFullScreenVideoAd ad = fullVideoAd;
        fullVideoAd = null;
        if (ad != null) {
            ad.showFullScreenVideoAd(activity);
        } else {
            full().onError(8, "暂无广告可显示");
        }
    }

    public void releaseFullVideoAd() {
        fullVideoAd = null;
    }

    /**
     * Returns this so it can be chained into loadSplashAd; only loads that start later use the new
     * value.
     */
    public StatisticsReporter setSplashTimeout(int timeout) {
        splashTimeout = timeout;
        return this;
    }

    /**
     * With a container the ad is shown in it; with none it is only cached for getSplashAd.
     */
    public void loadSplashAd(String scene, String code, ViewGroup container, SplashListener listener) {
        Logger.d(TAG, "loadSplashAd-->scene:" + scene + ",code:" + code);
        AdSlot slot = new AdSlot.Builder().setCodeId(code).build();
        adNative().loadSplashAd(slot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int errCode, String msg) {
                AdPolicyManager.getInstance().postAdFailEvent("1", scene, "7", code, errCode + "", msg);
                if (listener != null) {
                    listener.onAdError(errCode, msg);
                }
            }

            @Override
            public void onTimeout() {
                if (listener != null) {
                    listener.onTimeout();
                }
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                AdPolicyManager.getInstance().postAdLoadEvent("1", scene, "7", code);
                // Told before the container check, so it fires for cache-only loads too.
                if (listener != null) {
                    listener.onSplashAdLoad();
                }
                if (container == null) {
                    // Cached without an interaction listener or a show event; whoever shows it via
                    // getSplashAd gets neither from here.
                    splashAd = ad;
                    return;
                }
                // These callbacks call listener without a null check, so a load with a container
                // needs a non-null listener.
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        listener.onAdClicked(view);
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        AdPolicyManager.getInstance().postAdShowEvent("1", scene, "7", code);
                        listener.onAdShow(view);
                    }

                    @Override
                    public void onAdSkip() {
                        listener.onAdSkip();
                    }

                    @Override
                    public void onAdTimeOver() {
                        listener.onAdTimeOver();
                    }
                });
                // Whatever the container held is removed before the splash view is added.
                container.removeAllViews();
                container.addView(ad.getSplashView());
            }
        }, splashTimeout);
    }

    public boolean hasSplashAd() {
        return splashAd != null;
    }

    public TTSplashAd getSplashAd() {
        return splashAd;
    }

    public String getSplashAdCode() {
        AdConfig config = GdtConfigProvider.getInstance().getConfig().getSplash_ad_config();
        return config == null ? null : config.getAd_code();
    }

    public void release() {
        // Clears only the splash cache; reward and full-screen ads have their own release methods.
        splashAd = null;
    }

    public void loadNativeExpressAD(String code, int widthPx, int count, NativeExpressAdListener listener) {
        // Height is 9/16 of the width in integer math, e.g. 1080 gives 607.
        loadExpressAd("1", code, widthPx, widthPx * 9 / 16, count, listener);
    }

    public void loadBannerExpressAd(String code, int widthPx, NativeExpressAdListener listener) {
        // Banner height is 3/20 of the width, e.g. 1080 gives 162; one ad only.
        loadExpressAd("3", code, widthPx, widthPx * 3 / 20, 1, listener);
    }

    public void loadInteractionExpressAd(String code, int widthPx, NativeExpressAdListener listener) {
        loadExpressAd("2", code, widthPx, widthPx * 9 / 16, 1, listener);
    }

    /**
     * Express ads have no scene: their events go out with position "0"; the show event once an
     * ad's view first reaches a window.
     */
    private void loadExpressAd(String type, String code, int widthPx, int heightPx, int count, NativeExpressAdListener listener) {
        Logger.d(TAG, "loadExpressAd-->type:" + type + ",code:" + code);
        // Width and height go in as the accepted image size, and count as the number of ads
        // requested.
        AdSlot slot = new AdSlot.Builder().setCodeId(code).setImageAcceptedSize(widthPx, heightPx).setAdCount(count).build();
        TTAdNative.NativeExpressAdListener sdkListener = new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int errCode, String msg) {
                AdPolicyManager.getInstance().postAdFailEvent("1", "0", type, code, errCode + "", msg);
                if (listener != null) {
                    listener.onAdError(errCode, msg);
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                AdPolicyManager.getInstance().postAdLoadEvent("1", "0", type, code);
                for (TTNativeExpressAd ad : ads) {
                    // Each ad's view gets its own attach listener, so each ad posts its own show
                    // event.
                    ad.getExpressAdView().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                        @Override
                        public void onViewAttachedToWindow(View v) {
                            // Removed on first attach, so moving the same view to another window
                            // posts no second show event.
                            v.removeOnAttachStateChangeListener(this);
                            AdPolicyManager.getInstance().postAdShowEvent("1", "0", type, code);
                        }

                        @Override
                        public void onViewDetachedFromWindow(View v) {
                        }
                    });
                }
                if (listener != null) {
                    listener.onAdLoaded(ads);
                }
            }
        };
        // The type picks the SDK call: "3" banner, "2" interaction, anything else a native stream
        // ad.
        if ("3".equals(type)) {
            adNative().loadBannerExpressAd(slot, sdkListener);
        } else if ("2".equals(type)) {
            adNative().loadInteractionExpressAd(slot, sdkListener);
        } else {
            adNative().loadNativeExpressAd(slot, sdkListener);
        }
    }

    public void reportAdEvent(String scene, String code, String name) {
        report(scene, code, name, null);
    }

    public void report(String scene, String code, String name, String extra) {
        // Goes to AdReportManager, not AdPolicyManager, with name first, then scene, source "1",
        // type "4", code and extra.
        AdReportManager.getInstance().reportAdEvent(name, scene, "1", "4", code, extra);
    }
}
