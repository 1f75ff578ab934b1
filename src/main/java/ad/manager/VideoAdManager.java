/*
 * Starts full-screen or reward video ads from either the TT or the TX provider and relays their
 * lifecycle to one caller-supplied listener. The public entry chain `startPreviewAd` →
 * `startPreviewAdForScene` → `startPreviewAdOfType` fills in defaults. It then picks the provider
 * from `AdPolicyManager`: the reward policy applies to type "4" and the full policy to type "5",
 * and the value "2" selects TX. Within a provider, the config's ad type "4" picks the reward
 * activity and "5" the full-screen one. Each start method stores the listener and launches the
 * matching activity with the same four extras. The `notify*` methods forward to whichever listener
 * was stored last. `showing` changes only through `setShowing`.
 */
package ad.manager;

import android.content.Intent;

import lib.app.core.ad.listener.VideoAdListener;
import common.kit.base.util.Logger;

import com.ixrerel.hoori.ad.entity.AdConfig;
import com.ixrerel.hoori.ad.view.activity.TTFullAdVideoActivity;
import com.ixrerel.hoori.ad.view.activity.TTRewardAdVideoActivity;
import com.ixrerel.hoori.ad.view.activity.TXFullVideoActivity;
import com.ixrerel.hoori.ad.view.activity.TXRewardVideoActivity;
import com.hyiiio.iopl.manager.LibApplication;

/**
 * 视频广告管理类
 */

public class VideoAdManager {

    public static final String TAG = "BaseVideoAdManager";

    public static volatile VideoAdManager instance;

    public static VideoAdManager getInstance() {
        if (instance == null) {
            synchronized (VideoAdManager.class) {
                if (instance == null) {
                    instance = new VideoAdManager();
                }
            }
        }
        return instance;
    }

    /**
     * A single slot: each start method overwrites it, so an earlier caller stops receiving
     * callbacks once another ad starts. After `clearListener` every `notify*` call is a no-op.
     */
    public VideoAdListener listener;

    /**
     * Read by `SceneAdManager` to suppress interstitials while a video is up; none of the start
     * methods in this class set it.
     */
    public boolean showing;

    public boolean isShowing() {
        return showing;
    }

    public void notifyStart() {
        if (listener != null) {
            listener.onAdStart();
        }
    }

    public void notifyClose() {
        if (listener != null) {
            listener.onAdClose();
        }
    }

    public void notifyReward(boolean isValid) {
        if (listener != null) {
            listener.onAdReward(isValid);
        }
    }

    public void clearListener() {
        listener = null;
    }

    public void notifyError() {
        if (listener != null) {
            listener.onAdError();
        }
    }

    public void setShowing(boolean showing) {
        this.showing = showing;
    }

    /**
     * Defaults `showToast` to "0" and, through `startPreviewAdForScene`, the type to "4", so the
     * reward policy chooses the provider.
     */
    public void startPreviewAd(AdConfig adConfig, String name, String adScene, VideoAdListener adListener) {
        startPreviewAdForScene(adConfig, name, adScene, "0", adListener);
    }

    public void startPreviewAdForScene(AdConfig adConfig, String name, String adScene, String showToast, VideoAdListener adListener) {
        startPreviewAdOfType(adConfig, name, adScene, showToast, "4", adListener);
    }

    /**
     * A null `adConfig`, a type other than "4"/"5", or an ad type other than "4"/"5" launches
     * nothing. `type` is dereferenced directly, so a null type throws. Example: type "5", full
     * policy "2", ad type "4" → `startRewardTX` with the TX reward code.
     */
    public void startPreviewAdOfType(AdConfig adConfig, String name, String adScene, String showToast, String type, VideoAdListener adListener) {
        if (adConfig != null) {
            if (type.equals("4")) {
                if ("2".equals(AdPolicyManager.getInstance().getRewardPolicy())) {
                    //腾讯策略
                    Logger.log(TAG, "startPerviewVideoAd-->准备预览腾讯视频广告");
                    if ("4".equals(adConfig.getAd_type())) {
                        Logger.log(TAG, "startPerviewVideoAd-->准备预览腾讯激励视频视频广告");
                        // TX launches take their code from `TencentAdManager`'s own config, not
                        // from `adConfig.getAd_code()`.
                        startRewardTX(TencentAdManager.getInstance().getAdConfig().getReward(), name, adScene, showToast, adListener);
                    } else if ("5".equals(adConfig.getAd_type())) {
                        Logger.log(TAG, "startPerviewVideoAd-->准备预览腾讯全屏视频广告");
                        startFullScreenTX(TencentAdManager.getInstance().getAdConfig().getFull(), name, adScene, showToast, adListener);
                    }
                } else {
                    //穿山甲策略
                    Logger.log(TAG, "startPerviewVideoAd-->穿山甲激励视频广告");
                    if ("4".equals(adConfig.getAd_type())) {
                        Logger.log(TAG, "startPerviewVideoAd-->准备预览穿山甲激励视频视频广告");
                        // TT launches use the code carried by the passed `adConfig`.
                        startRewardTT(adConfig.getAd_code(), name, adScene, showToast, adListener);
                    } else if ("5".equals(adConfig.getAd_type())) {
                        Logger.log(TAG, "startPerviewVideoAd-->准备预览穿山甲全屏视频广告");
                        startFullScreenTT(adConfig.getAd_code(), name, adScene, showToast, adListener);
                    }
                }
            } else if (type.equals("5")) {
                // Type "5" consults the full-screen policy instead of the reward policy; the
                // branches below mirror the type "4" block.
                if ("2".equals(AdPolicyManager.getInstance().getFullPolicy())) {
                    //腾讯策略
                    Logger.log(TAG, "startPerviewVideoAd-->准备预览腾讯视频广告");
                    if ("4".equals(adConfig.getAd_type())) {
                        Logger.log(TAG, "startPerviewVideoAd-->准备预览腾讯激励视频视频广告");
                        startRewardTX(TencentAdManager.getInstance().getAdConfig().getReward(), name, adScene, showToast, adListener);
                    } else if ("5".equals(adConfig.getAd_type())) {
                        Logger.log(TAG, "startPerviewVideoAd-->准备预览腾讯全屏视频广告");
                        startFullScreenTX(TencentAdManager.getInstance().getAdConfig().getFull(), name, adScene, showToast, adListener);
                    }
                } else {
                    //穿山甲策略
                    Logger.log(TAG, "startPerviewVideoAd-->穿山甲激励视频广告");
                    if ("4".equals(adConfig.getAd_type())) {
                        Logger.log(TAG, "startPerviewVideoAd-->准备预览穿山甲激励视频视频广告");
                        startRewardTT(adConfig.getAd_code(), name, adScene, showToast, adListener);
                    } else if ("5".equals(adConfig.getAd_type())) {
                        Logger.log(TAG, "startPerviewVideoAd-->准备预览穿山甲全屏视频广告");
                        startFullScreenTT(adConfig.getAd_code(), name, adScene, showToast, adListener);
                    }
                }
            }
        }
    }

    public void startFullScreenTT(String code, String name, String adScene, String showToast, VideoAdListener adListener) {
        // The listener is stored before the activity starts so that callbacks arriving from the
        // launched screen reach it.
        this.listener = adListener;
        Intent intent = new Intent(LibApplication.getInstance().getContext(), TTFullAdVideoActivity.class);
        intent.putExtra("code_id", code);
        intent.putExtra("name", name);
        intent.putExtra("ad_scene", adScene);
        intent.putExtra("show_toast", showToast);
        // Required because the activity is started from the application context rather than an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        LibApplication.getInstance().getContext().startActivity(intent);
    }

    public void startRewardTT(String code, String name, String adScene, String showToast, VideoAdListener adListener) {
        this.listener = adListener;
        Intent intent = new Intent(LibApplication.getInstance().getContext(), TTRewardAdVideoActivity.class);
        intent.putExtra("code_id", code);
        intent.putExtra("name", name);
        intent.putExtra("ad_scene", adScene);
        intent.putExtra("show_toast", showToast);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        LibApplication.getInstance().getContext().startActivity(intent);
    }

    public void startFullScreenTX(String code, String name, String adScene, String showToast, VideoAdListener adListener) {
        this.listener = adListener;
        Intent intent = new Intent(LibApplication.getInstance().getContext(), TXFullVideoActivity.class);
        intent.putExtra("code_id", code);
        intent.putExtra("name", name);
        intent.putExtra("ad_scene", adScene);
        intent.putExtra("show_toast", showToast);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        LibApplication.getInstance().getContext().startActivity(intent);
    }

    public void startRewardTX(String code, String name, String adScene, String showToast, VideoAdListener adListener) {
        this.listener = adListener;
        Intent intent = new Intent(LibApplication.getInstance().getContext(), TXRewardVideoActivity.class);
        intent.putExtra("code_id", code);
        intent.putExtra("name", name);
        intent.putExtra("ad_scene", adScene);
        intent.putExtra("show_toast", showToast);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        LibApplication.getInstance().getContext().startActivity(intent);
    }
}
