/*
 * Shows a full-screen splash ad and closes itself when the ad ends. loadSplashAd picks a source
 * from the splash policy string. Policy "2" goes to TencentAdManager. Otherwise a TTSplashAd
 * already held by StatisticsReporter is placed into the ad_group container, or a new one is loaded
 * with the splash ad code from GdtConfigProvider. Both paths report through the SplashListener
 * methods, which set adFinished and call finishIfAdFinished, and for non-"2" sources a local
 * countdown drives the skip button. The LibApplication splash-show flag is raised in onCreate and
 * cleared in onDestroy.
 */
package com.ixrerel.hoori.spread.ui.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import lib.main.core.ad.listener.SplashListener;
import ad.manager.AdPolicyManager;
import ad.manager.StatisticsReporter;
import ad.manager.TencentAdManager;
import lib.main.core.config.GdtConfigProvider;
import common.kit.base.util.Logger;

import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.ixrerel.hoori.R;
import com.ixrerel.hoori.ad.entity.AdConfig;
import com.ixrerel.hoori.base.BaseActivity;
import com.hyiiio.iopl.manager.LibApplication;
import com.hyiiio.iopl.view.ShapeTextView;

import java.util.Locale;

public class AdSpreadActivity extends BaseActivity implements SplashListener {
    public static final String TAG = "AdSpreadActivity";
    /**
     * Set by onAdClicked and read in onResume, so the activity closes when the user comes back
     * from wherever the ad led.
     */
    public boolean adClicked = false;
    /**
     * Gate for finishIfAdFinished; every end callback sets it before calling that method.
     */
    public boolean adFinished = false;
    public ImageView adImageView;
    /**
     * True only when the policy is not "2"; it gates startCountdown in both onAdShow and
     * onSplashAdLoad.
     */
    public boolean adLoaded = false;
    public CountDownTimer countDownTimer;
    public ShapeTextView skipView;

    private void finishIfAdFinished() {
        Logger.debug(TAG, "jumpToMainActivity-->mAdFinish:" + this.adFinished);
        if (this.adFinished) {
            finish();
        }
    }

    private void loadSplashAd() {
        String spType = AdPolicyManager.getInstance().getSplashPolicy();
        Logger.debug(TAG, "initMainService-->splashType:" + spType);
        // Only a ByteDance splash, cached or loaded here, gets the local countdown.
        this.adLoaded = !"2".equals(spType);
        if ("2".equals(spType)) {
            // This activity is the listener, so the Tencent path ends through onAdSkip,
            // onAdTimeOver, onAdError or onTimeout, with no local countdown.
            TencentAdManager.getInstance().loadSplashAD("10", null, this, TencentAdManager.getInstance().getSplashPosId(), findViewById(R.id.ad_group), this);
        } else if (StatisticsReporter.getInstance().hasSplashAd()) {
            try {
                TTSplashAd ad = StatisticsReporter.getInstance().getSplashAd();
                ViewGroup splashContainer = findViewById(R.id.ad_group);
                // Clears the container first so the cached ad's view is its only child.
                splashContainer.removeAllViews();
                splashContainer.addView(ad.getSplashView());

                // Forwards the TTSplashAd callbacks into the same SplashListener methods the
                // loaders call, so all sources share one end path.
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        Logger.debug(TAG, "loadSplashAD-->onAdClicked");
                        AdSpreadActivity.this.onAdClicked(view);
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        Logger.debug(TAG, "loadSplashAD-->onAdShow");
                        AdSpreadActivity.this.onAdShow(view);
                    }

                    @Override
                    public void onAdSkip() {
                        Logger.debug(TAG, "loadSplashAD-->onAdSkip");
                        AdSpreadActivity.this.onAdSkip();
                    }

                    @Override
                    public void onAdTimeOver() {
                        Logger.debug(TAG, "loadSplashAD-->onAdTimeOver");
                        AdSpreadActivity.this.onAdTimeOver();
                    }
                });
            } catch (RuntimeException e) {
                e.printStackTrace();
                // Without a splash view there is nothing to show, so the activity closes instead
                // of leaving a blank screen.
                finish();
            }
        } else {
            try {
                // If getSplash_ad_config returns null, the next line throws NullPointerException,
                // which the catch below turns into finish().
                AdConfig config = GdtConfigProvider.getInstance().getConfig().getSplash_ad_config();
                StatisticsReporter.getInstance().loadSplashAd("10", config.getAd_code(), findViewById(R.id.ad_group), this);
            } catch (RuntimeException e) {
                e.printStackTrace();
                finish();
            }
        }
    }

    /**
     * Cancels any running timer first, so onAdShow and onSplashAdLoad both firing leave only one
     * countdown.
     */
    private void startCountdown() {
        this.skipView.setVisibility(View.VISIBLE);
        if (this.countDownTimer != null) {
            this.countDownTimer.cancel();
            this.countDownTimer = null;
        }
        // A 5500 ms total with 1000 ms ticks makes the label start at 5500/1000 = 5 and count down
        // to 1 before onFinish runs.
        this.countDownTimer = new CountDownTimer(5500L, 1000L) {
            public void onFinish() {
                skipView.setVisibility(View.INVISIBLE);
                AdSpreadActivity.this.onAdTimeOver();
            }

            public void onTick(long millisUntilFinished) {
                // Whole seconds left by integer division; for example, 3500 ms shows "3".
                skipView.setText(String.format(Locale.CHINESE, "%d 关闭", millisUntilFinished / 1000));
            }
        };
        this.countDownTimer.start();
    }

    public boolean activityIsFinishing() {
        return isFinishing();
    }

    public void onADTick(long millisUntilFinished) {
        Logger.debug(TAG, "millisUntilFinished:" + millisUntilFinished);
    }

    public void onAdClicked(View view) {
        this.adClicked = true;
        // Stops the countdown so a timeout does not close the screen while the user is in the ad;
        // closing waits for onResume.
        if (this.countDownTimer != null) {
            this.countDownTimer.cancel();
            this.countDownTimer = null;
        }
    }

    public void onAdError(int code, String message) {
        // Any ad error ends the splash at once.
        this.adFinished = true;
        AdPolicyManager.getInstance().cancelPolicyRequest("7", null);
        finishIfAdFinished();
    }

    public void onAdShow(View view) {
        AdPolicyManager.getInstance().cancelPolicyRequest("7", null);
        if (this.adLoaded) {
            startCountdown();
        }
    }

    public void onAdSkip() {
        this.adFinished = true;
        finishIfAdFinished();
    }

    public void onAdTimeOver() {
        this.adFinished = true;
        finishIfAdFinished();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen immersive layout that hides the system bars
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        getWindow().setAttributes(attrs);
        setContentView(R.layout.huoyui_activity_splash);
        this.skipView = findViewById(R.id.skip_view);
        this.skipView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AdSpreadActivity.this.onAdSkip();
            }
        });
        // Raised for the life of this screen and lowered at the end of onDestroy.
        LibApplication.getInstance().setAdSplashShow(true);
        loadSplashAd();
    }

    public void onDestroy() {
        StatisticsReporter.getInstance().release();
        super.onDestroy();
        // Asks AdPolicyManager for the splash policy again; loadSplashAd reads it through
        // getSplashPolicy on the next show.
        AdPolicyManager.getInstance().fetchSplashPolicy();
        getWindow().setBackgroundDrawable(null);
        if (this.adImageView != null) {
            this.adImageView.setImageBitmap(null);
            this.adImageView = null;
        }
        this.adFinished = false;
        if (this.countDownTimer != null) {
            this.countDownTimer.cancel();
            this.countDownTimer = null;
        }
        LibApplication.getInstance().setAdSplashShow(false);
    }

    public void onResume() {
        super.onResume();
        // Returning after a click counts as the end of the ad.
        if (this.adClicked) {
            this.adFinished = true;
            finishIfAdFinished();
        }
    }

    /**
     * Load callback from the StatisticsReporter path; the countdown runs only when adLoaded is
     * true.
     */
    public void onSplashAdLoad() {
        if (this.adLoaded) {
            startCountdown();
        }
    }

    public void onTimeout() {
        // A load timeout is handled like the ad ending.
        this.adFinished = true;
        finishIfAdFinished();
    }
}
