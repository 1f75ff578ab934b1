/*
 * Shows a full-screen clock over the keyguard, with a slide-to-unlock view and an optional banner
 * ad chosen from remote config. A Timer ticks every 500 ms on its own thread and posts setDate to
 * a main-looper Handler, which rewrites the time and date views. The timer is started in onCreate
 * and onResume and stopped in onPause and onDestroy, and the null check in startTimer keeps those
 * two starts from scheduling twice. Slide progress from the unlock view scales and fades an
 * overlay, and a finished slide finishes the activity.
 */
package com.ixrerel.hoori.ad.view.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import lib.main.core.config.GdtConfigProvider;
import lib.app.core.net.report.AdReportManager;
import common.kit.base.util.Logger;
import common.util.core.tools.AppUtils;

import com.ixrerel.hoori.R;
import com.ixrerel.hoori.ad.entity.AdConfig;
import com.ixrerel.hoori.ad.view.widget.AdSpaceView;
import com.ixrerel.hoori.services.TouchUnLockScreenView;
import com.hyiiio.iopl.utils.ScreenUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class LockSceenActivity extends AppCompatActivity {

    public static final String TAG = "LockSceenActivity";
    public TextView timeView,dateView;
    public TouchUnLockScreenView unlockView;
    public ClockTickTask timerTask;
    public Timer timer;
    public View overlayView;
    public Handler handler;
    public AdSpaceView adView;

    /**
     * Runs on the Timer's background thread, so it only posts setDate to the main-looper Handler
     * instead of touching views itself.
     */
    public class ClockTickTask extends TimerTask {
        public ClockTickTask(){

        }

        public void run() {
            getHandler().post(new Runnable() {
                public void run() {
                    LockSceenActivity.this.setDate();
                }
            });
        }
    }


    @NonNull
    public static Intent createIntent(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, LockSceenActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        return intent ;
    }

    /**
     * Must run after setContentView, since these lookups return null until the layout is inflated.
     * The overlay null checks in the listener cover a layout without that view.
     */
    private void bindViews(){
        timeView = findViewById(R.id.tv_time);
        dateView = findViewById(R.id.tv_date);
        overlayView = findViewById(R.id.view_overlay);
        unlockView = findViewById(R.id.view_unlockView);
        unlockView.setOnTouchToUnlockListener(new TouchUnLockScreenView.OnTouchToUnlockListener() {
            @Override
            public void onSlideCancel() {
                // Undoes both the tint from onTouchDown and the fade and zoom from onSlidePercent,
                // returning the overlay to its resting look.
                if (overlayView != null) {
                    overlayView.setAlpha(1.0f);
                    overlayView.setBackgroundColor(Color.TRANSPARENT);
                    overlayView.setScaleX(1.0f);
                    overlayView.setScaleY(1.0f);
                }
            }

            @Override
            public void onTouchDown() {
                if (overlayView != null) {
                    // 0x66000000 is ARGB black at alpha 0x66 (102 of 255, about 40%), which dims
                    // the overlay while a finger is down.
                    overlayView.setBackgroundColor(0x66000000);
                }
            }

            @Override
            public void onSlideToUnlock() {
                Log.d("LockerActivity", "onSlideToUnlock.....onSlideToUnlock....");
                finish();
            }

            @Override
            public void onSlidePercent(float alpha) {
                if (overlayView != null) {
                    // Opacity falls as the slide advances but is floored at 0.05. For example,
                    // progress 0.5 gives 0.5, and progress 0.97 or 1.2 gives 0.05 instead of 0.03
                    // or -0.2.
                    overlayView.setAlpha((1.0f - alpha) < 0.05f ? 0.05f : (1.0f - alpha));
                    // Zoom grows by up to 8%, with progress capped at 1. Progress 0.5 gives scale
                    // 1.04, and progress 1.2 gives 1.08.
                    overlayView.setScaleX(1.0f + (0.08f * (alpha > 1.0f ? 1.0f : alpha)));
                    overlayView.setScaleY(1.0f + (0.08f * (alpha > 1.0f ? 1.0f : alpha)));
                }
            }
        });
    }

    private void setupWindowFlags(Window window) {
        // Before Lollipop the status bar can only be made translucent. From Lollipop on,
        // setStatusBarColor takes effect only with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and
        // FLAG_TRANSLUCENT_STATUS cleared. Both branches let the window show over the keyguard.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
            window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
                    | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                    | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        // Hides the status bar in addition to the window flags set above.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    private void startTimer() {
        // The guard keys on timerTask, which stopTimer nulls, so a second call while the timer is
        // running does nothing. A cancelled Timer cannot be rescheduled, so each start builds a
        // new one. A delay of 0 draws the clock at once.
        if (this.timerTask == null) {
            this.timer = new Timer();
            this.timerTask = new ClockTickTask();
            this.timer.schedule(this.timerTask, 0, 500);
        }
    }

    private void stopTimer() {
        if (this.timerTask != null) {
            this.timerTask.cancel();
            this.timerTask = null;
        }
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
    }

    private void reportAd(AdConfig config) {
        AdReportManager.getInstance().reportAdEvent(null, "4", config.getAd_source(), config.getAd_type(), config.getAd_code(), null);
    }

    public static void startActivity(Context context) {
        context.startActivity(createIntent(context));
    }

    public Handler getHandler() {
        // Created lazily on the main looper so timer ticks always land on the UI thread. onDestroy
        // drops it.
        if (this.handler == null) {
            this.handler = new Handler(Looper.getMainLooper());
        }
        return this.handler;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupWindowFlags(getWindow());
        setContentView(R.layout.huoyui_activity_locker);
        bindViews();
        startTimer();
        // A null locker config means no ad. Source "1" fills in and loads the AdSpaceView, while
        // source "2" and any other value are only logged.
        AdConfig adConfig = GdtConfigProvider.getInstance().getConfig().getLocker_ad_config();
        if(adConfig != null){
            if("1".equals(adConfig.getAd_source())){
                Logger.info(TAG,"穿山甲广告");
                adView = findViewById(R.id.view_ad_view);
                adView.setAdCode(adConfig.getAd_code());
                adView.setAdType(adConfig.getAd_type());
                adView.setAdWidth(ScreenUtils.getInstance().getScreenWidth());
                adView.setAdScene("4");
                adView.setDelayedSecond(AppUtils.getInstance().parseInt(adConfig.getDelayed_second()));
                adView.loadAd();
            }else if("2".equals(adConfig.getAd_source())){
                Logger.info(TAG,"腾讯广告");
            }else{
                Logger.info(TAG,"无法识别的广告平台");
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.debug(TAG, "onDestroy-->");
        if (this.adView != null) {
            adView.destroy();
            this.adView = null;
        }
        stopTimer();
        if (this.handler != null) {
            // Drops any setDate posts still queued from the timer so none run after destroy.
            this.handler.removeCallbacksAndMessages(null);
            this.handler = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopping here and restarting in onResume keeps the clock idle while the screen is
        // hidden.
        stopTimer();
        if(unlockView!=null)
            unlockView.pauseAnim();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Any failure while applying full screen is printed and ignored, so the timer and
        // animation still resume.
        try {
            ScreenUtils.getInstance().applyFullScreen(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        startTimer();
        if(unlockView!=null)
            unlockView.resumeAnim();
    }

    public void setDate() {
        // The single '-' in the pattern splits the text in two. array[0] is the 12-hour time with
        // a trailing space, such as "03:07 ", and array[1] is the weekday name followed by month
        // and day, ending in something like "05月14日".
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm -E MM月dd日",Locale.CHINESE);
        String dateStr = sdf.format(new Date());
        String[] array = dateStr.split("-");

        // Looked up again if still unset, so a tick never writes through a null field.
        if (timeView == null) {
            timeView = findViewById(R.id.tv_time);
        }

        if (dateView == null) {
            dateView = findViewById(R.id.tv_date);
        }
        timeView.setText(array[0]);
        dateView.setText(array[1]);
    }
}
