/*
 * Screen size, dp and pixel conversions, and window flags. All values are read from the
 * application's display metrics at each call, so they follow configuration changes without
 * caching.
 */
package com.hyiiio.iopl.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

import com.hyiiio.iopl.manager.LibApplication;

public class ScreenUtils {

    private static final ScreenUtils INSTANCE = new ScreenUtils();

    public static ScreenUtils getInstance() {
        return INSTANCE;
    }

    private DisplayMetrics metrics() {
        return LibApplication.getInstance().getContext().getResources().getDisplayMetrics();
    }

    public int getScreenWidth() {
        return metrics().widthPixels;
    }

    public int getScreenHeight() {
        return metrics().heightPixels;
    }

    public float px2dp(int px) {
        // Not rounded, e.g. 300 px at density 3.0 gives 100.0 dp.
        return px / metrics().density;
    }

    public int dpToPx(float dp) {
        return Math.round(dp * metrics().density);
    }

    /** An ad's width in pixels as the whole dp the ad SDKs take. */
    public int getAdWidth(float px) {
        // Rounds to the nearest whole dp, e.g. 1020 px at density 2.75 is 370.9, which gives 371.
        return Math.round(px / metrics().density);
    }

    public int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // 0 when the system defines no status_bar_height dimension.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** Hides the status and navigation bars of the activity's window (immersive). */
    public void applyFullScreen(Activity activity) {
        // With IMMERSIVE_STICKY, a swipe shows the bars for a moment without clearing these flags.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
