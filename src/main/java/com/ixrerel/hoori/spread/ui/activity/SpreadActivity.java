/*
 * Drives app launch: it loads the app config, requests a phone-state permission, fetches an OAID,
 * shows a splash ad, logs in and then opens MainActivity. onCreate starts the chain through the
 * presenter's requestConfig. getConfigSuccess, which showErrorView also calls, sets isInit,
 * preloads images and maybe a video ad, then requests the permission. Whatever the result, the
 * OAID fetch runs and then initAppService, which loads the splash ad and starts login. Nearly
 * every callback calls jumpToMainActivity, which acts only when adFinished, isInit and
 * isLoginFinish all hold, so whichever of config, login and ad finishes last triggers navigation.
 */
package com.ixrerel.hoori.spread.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import lib.main.core.ad.listener.SplashListener;
import ad.manager.AdPolicyManager;
import ad.manager.StatisticsReporter;
import ad.manager.TencentAdManager;
import lib.main.core.config.GdtConfigProvider;
import lib.main.core.config.ImagePreloader;
import lib.main.core.device.DeviceIdManager;
import lib.main.core.device.OaidHelper;
import common.app.core.permission.callback.PermissionCallback;
import common.app.core.permission.manager.PermissionManager;
import lib.main.core.spread.contract.SpreadContract;
import lib.main.core.spread.presenter.SpreadPresenter;
import common.app.core.user.manager.UserManager;
import lib.kit.core.dialog.CommonDialog;
import common.kit.base.util.Logger;
import common.kit.base.util.ToastUtils;
import lib.stat.sdk.core.api.StatSdk;

import com.ixrerel.hoori.R;
import com.ixrerel.hoori.ad.entity.AdConfig;
import com.ixrerel.hoori.base.BaseActivity;
import com.ixrerel.hoori.index.ui.activity.MainActivity;
import com.ixrerel.hoori.runtime.model.PermissionModel;
import com.ixrerel.hoori.user.entity.AppConfigBean;
import com.hyiiio.iopl.utils.ScreenUtils;
import com.hyiiio.iopl.view.ShapeTextView;

import java.util.Locale;

public class SpreadActivity extends BaseActivity implements SpreadContract.View, SplashListener {
    public static final String TAG = "SpreadActivity";
    /**
     * Read in onResume, so coming back from a clicked ad still completes the ad step.
     */
    public boolean adClicked = false;
    public boolean adFinished = false;
    public CountDownTimer countDownTimer;
    /**
     * Set only in getConfigSuccess; one of the three flags jumpToMainActivity needs.
     */
    public boolean isInit = false;
    /**
     * Set only in loginSuccess; the second required flag.
     */
    public boolean isLoginFinish = false;
    /**
     * Kept by onResume and onPause; the delayed click runnable jumps only while it is true.
     */
    public boolean isResume = false;
    /**
     * True only on the non-"2" ad path, so onSplashAdLoad starts the countdown there only.
     */
    public boolean isSplashLoadOver = false;
    public SpreadPresenter presenter;
    public ShapeTextView skipView;

    /**
     * Runs on the UI thread after the OAID step; it starts the ad load and then login, whose
     * result returns through loginSuccess or loginError.
     */
    private void initAppService() {
        StatSdk.init(DeviceIdManager.getInstance().getDeviceId());
        String spType = AdPolicyManager.getInstance().getSplashPolicy();
        Logger.debug(TAG, "initAppService-->splashType:" + spType);
        if ("2".equals(spType)) {
            // The Tencent path has no local countdown; it ends through onAdSkip, onAdTimeOver,
            // onAdError or onTimeout.
            TencentAdManager.getInstance().loadSplashAD("10", null, this, TencentAdManager.getInstance().getSplashPosId(), findViewById(R.id.ad_group), this);
        } else {
            // Set before the load call, so an onSplashAdLoad that arrives during it already sees
            // true.
            this.isSplashLoadOver = true;
            StatisticsReporter.getInstance().loadSplashAd("10", StatisticsReporter.getInstance().getSplashAdCode(), findViewById(R.id.ad_group), this);
        }
        getPresenter().login();
    }

    /**
     * The only way forward to MainActivity; calls that come before all three flags are set do
     * nothing, so each callback can call it freely.
     */
    private void jumpToMainActivity() {
        Logger.debug(TAG, "jumpToMainActivity-->mAdFinish:" + this.adFinished + ",isInit:" + this.isInit + ",isLoginFinish:" + this.isLoginFinish);
        if (this.adFinished && this.isInit && this.isLoginFinish) {
            // Requests the splash policy again before leaving, for the next launch.
            AdPolicyManager.getInstance().fetchSplashPolicy();
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Only ad_source "1" loads anything: ad_type "4" loads a reward video and "5" a full-screen
     * video, both with slot "8"; source "2" and unknown sources only log, and a null config does
     * nothing.
     */
    private void loadVideoAd(AdConfig config) {
        if (config != null) {
            Logger.debug(TAG, "loadVideoAd-->" + config.toString());
            if ("1".equals(config.getAd_source())) {
                Logger.info(TAG, "穿山甲广告");
                if ("4".equals(config.getAd_type())) {
                    StatisticsReporter.getInstance().loadRewardVideoAd("8", config.getAd_code(), "启动激励视频加载");
                } else if ("5".equals(config.getAd_type())) {
                    StatisticsReporter.getInstance().loadFullScreenVideoAd("8", config.getAd_code(), "启动全屏视频加载");
                }
            } else if ("2".equals(config.getAd_source())) {
                Logger.info(TAG, "腾讯广告");
            } else {
                Logger.info(TAG, "无法识别的广告平台");
            }
        }
    }

    private void startCountdown() {
        this.skipView.setVisibility(View.VISIBLE);
        if (this.countDownTimer != null) {
            this.countDownTimer.cancel();
            this.countDownTimer = null;
        }
        this.countDownTimer = new CountDownTimer(5500, 1000) {
            public void onFinish() {
                SpreadActivity.this.skipView.setVisibility(View.INVISIBLE);
                SpreadActivity.this.onAdTimeOver();
            }

            public void onTick(long millisUntilFinished) {
                SpreadActivity.this.skipView.setText(String.format(Locale.CHINESE, "%d 关闭", millisUntilFinished / 1000));
            }
        };
        this.countDownTimer.start();
    }

    public boolean activityIsFinishing() {
        return isFinishing();
    }

    public void complete() {
    }

    public void getConfigSuccess() {
        // Set before anything else, because showErrorView also routes here and startup must still
        // go on.
        this.isInit = true;
        jumpToMainActivity();
        if (!isFinishing()) {
            // A missing app SDK config stops the launch with a toast; no permission request, ad or
            // login follows.
            if (GdtConfigProvider.getInstance().getConfig().getApp_sdk_config() == null) {
                ToastUtils.show("启动失败！APP_ID配置不全！");
                finish();
                return;
            }
            AppConfigBean appConfig = GdtConfigProvider.getInstance().getConfig();
            // Preload the promotional images
            if (appConfig.getActivity_config() != null) {
                ImagePreloader.getInstance().preload(GdtConfigProvider.getInstance().getConfig().getActivity_config().getBig_img(), null);
            }
            if (appConfig.getActivity_config2() != null) {
                ImagePreloader.getInstance().preload(GdtConfigProvider.getInstance().getConfig().getActivity_config2().getBig_img(), null);
            }
            if (appConfig.getGame_deblocking() != null) {
                ImagePreloader.getInstance().preload(GdtConfigProvider.getInstance().getConfig().getGame_deblocking().getBig_img(), null);
            }
            if (appConfig.getGame_deblocking2() != null) {
                ImagePreloader.getInstance().preload(GdtConfigProvider.getInstance().getConfig().getGame_deblocking2().getBig_img(), null);
            }
            if (appConfig.getEvent_config() != null) {
                ImagePreloader.getInstance().preload(GdtConfigProvider.getInstance().getConfig().getEvent_config().getSmall_img(), null);
            }
            // A video ad is preloaded only when the main full-video config is present.
            if (!(appConfig == null || appConfig.getMain_full_video_ad_config() == null)) {
                loadVideoAd(appConfig.getMain_full_video_ad_config());
            }
            // Runs last, so the ad and login start only after config handling is done.
            requestRuntimePermissions();
        }
    }

    /**
     * Builds and attaches the presenter lazily; onDestroy detaches it and sets it to null, so a
     * later call builds a new one.
     */
    public SpreadPresenter getPresenter() {
        if (this.presenter == null) {
            this.presenter = new SpreadPresenter();
            this.presenter.attachView(this);
        }
        return this.presenter;
    }

    public void loginError(int errorCode, String msg) {
        if (!isFinishing()) {
            closeProgressDialog();
            try {
                // Back and outside taps cannot dismiss it and cancel is hidden, so confirm is the
                // only way out.
                Dialog dialog = CommonDialog.create(getActivity()).title("提示").message("账号异常，错误码[" + errorCode + "]，可点击下方确认按钮重新登录。").confirmText("确认").messageTextSize(ScreenUtils.getInstance().dpToPx(14.0f)).confirmTextColor(Color.parseColor("#FF5760")).messageTextColor(Color.parseColor("#333333")).backCancelable(false).cancelText(null).outsideCancelable(false).cancelVisible(false);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    public void onDismiss(DialogInterface dialog) {
                        // Every dismissal retries login, so repeated failures come back to this
                        // dialog with a new error code.
                        showProgressDialog("账号初始化中...");
                        SpreadActivity.this.getPresenter().login();
                    }
                });
                dialog.show();
            } catch (RuntimeException e) {
                e.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    public void loginSuccess() {
        closeProgressDialog();
        // Set before jumping, so the check sees login as done.
        this.isLoginFinish = true;
        jumpToMainActivity();
    }

    public void onADTick(long millisUntilFinished) {
        Logger.debug(TAG, "millisUntilFinished:" + millisUntilFinished);
    }

    public void onAdClicked(View view) {
        this.adClicked = true;
        // A click also counts as the ad ending, so navigation depends only on config and login.
        this.adFinished = true;
        if (this.isInit && this.isLoginFinish) {
            if (this.countDownTimer != null) {
                this.countDownTimer.cancel();
                this.countDownTimer = null;
            }
            // After 500 ms it jumps only if the screen is still resumed and not finishing; if the
            // ad opened something else, onResume does the jump on return.
            getHandler().postDelayed(new Runnable() {
                public void run() {
                    if (SpreadActivity.this.isInit && SpreadActivity.this.isLoginFinish && SpreadActivity.this.isResume && !SpreadActivity.this.isFinishing() && SpreadActivity.this.skipView != null) {
                        SpreadActivity.this.jumpToMainActivity();
                    }
                }
            }, 500);
        }
    }

    public void onAdError(int code, String message) {
        this.adFinished = true;
        jumpToMainActivity();
    }

    public void onAdShow(View view) {
        // Unlike the end callbacks, showing the ad leaves adFinished unchanged; the countdown
        // starts only from onSplashAdLoad.
        AdPolicyManager.getInstance().cancelPolicyRequest("7", null);
    }

    public void onAdSkip() {
        this.adFinished = true;
        jumpToMainActivity();
    }

    public void onAdTimeOver() {
        this.adFinished = true;
        jumpToMainActivity();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A launcher re-entry into an existing task just closes this screen
        if (isTaskRoot() || intent == null || !intent.hasCategory(Intent.CATEGORY_LAUNCHER) || intent.getAction() == null || !intent.getAction().equals(Intent.ACTION_MAIN)) {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            getWindow().setAttributes(attrs);
            setContentView(R.layout.huoyui_activity_splash);
            this.skipView = findViewById(R.id.skip_view);
            this.skipView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    SpreadActivity.this.onAdSkip();
                }
            });
            // StatSdk is set up again after the OAID step and in initAppService.
            StatSdk.init(DeviceIdManager.getInstance().getDeviceId());
            // First step of the chain: config, then permission, OAID, ad and login.
            startPresenterFlow();
            return;
        }
        finish();
    }

    public void onDestroy() {
        super.onDestroy();
        if (this.presenter != null) {
            this.presenter.detachView();
            this.presenter = null;
        }
        // Cleared so the countdown and any late ad callback start from a clean state.
        this.adFinished = false;
        if (this.countDownTimer != null) {
            this.countDownTimer.cancel();
            this.countDownTimer = null;
        }
        // Released after the presenter and timer are stopped.
        StatisticsReporter.getInstance().release();
    }

    public void onPause() {
        super.onPause();
        // Stops the delayed click runnable from navigating while another screen is in front.
        this.isResume = false;
    }

    public void onResume() {
        super.onResume();
        this.isResume = true;
        if (this.adClicked) {
            this.adFinished = true;
            jumpToMainActivity();
        }
    }

    public void onSplashAdLoad() {
        if (this.isSplashLoadOver) {
            // Starts the countdown only on the non-"2" path, where isSplashLoadOver was set.
            startCountdown();
        }
    }

    public void onTimeout() {
        // A load timeout is handled like the ad ending, so startup does not stall on a slow ad.
        this.adFinished = true;
        jumpToMainActivity();
    }

    private void startPresenterFlow() {
        getPresenter().requestConfig();
    }

    private void requestRuntimePermissions() {
        // Asks for READ_PHONE_STATE with request code 101; onResult continues whether or not it is
        // granted.
        PermissionManager.getInstance().request(this, new PermissionCallback() {
            @Override
            public PermissionModel[] getPermissions() {
                return new PermissionModel[]{new PermissionModel(Manifest.permission.READ_PHONE_STATE, SpreadActivity.this.getResources().getString(R.string.main_runtime_permission_tips), 101)};
            }

            @Override
            public String getSettingsTip() {
                return SpreadActivity.this.getResources().getString(R.string.main_runtime_permission_tips) + "是否立即前往设置?";
            }

            @Override
            public void onResult(boolean success) {
                Logger.debug(SpreadActivity.TAG, "onRequstPermissionResult-->success:" + success);
                // The OAID fetch runs for both outcomes; onStart shows a progress dialog and
                // onDeviceId closes it.
                new OaidHelper().fetchOaid(SpreadActivity.this.getApplicationContext(), new OaidHelper.Callback() {
                    @Override
                    public void onDeviceId(@NonNull final String oaid) {
                        Logger.debug(SpreadActivity.TAG, "onDeviceId-->oaid:" + oaid);
                        // Policies are requested before initAppService reads the splash policy.
                        AdPolicyManager.getInstance().fetchAllPolicies();
                        SpreadActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                SpreadActivity.this.closeProgressDialog();
                                // An empty OAID leaves the value held by UserManager unchanged.
                                if (!TextUtils.isEmpty(oaid)) {
                                    UserManager.getInstance().setOaid(oaid);
                                }
                                StatSdk.init(DeviceIdManager.getInstance().getDeviceId());
                                SpreadActivity.this.initAppService();
                            }
                        });
                    }

                    @Override
                    public void onStart() {
                        SpreadActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                SpreadActivity.this.showProgressDialog("设备初始化中...");
                            }
                        });
                    }
                });
            }
        });
    }

    public void showErrorView(int type, String error) {
        // A config error is treated like success, so the launch still goes on to the permission,
        // ad and login steps.
        if (!isFinishing()) {
            closeProgressDialog();
            getConfigSuccess();
        }
    }
}
