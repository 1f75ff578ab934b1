/*
 * Base Application that keeps itself in a static field and registers AppStateTracker for the
 * lifecycle callbacks of every activity. The two ad flags are plain in-memory fields, false again
 * whenever the process starts.
 */
package com.hyiiio.iopl.manager;

import android.app.Application;
import android.content.Context;

import lib.base.core.lifecycle.AppStateTracker;

/**
 * Base application of the in-house library: the app-wide context, the foreground/background
 * tracker, and the flags the ad flows share (a return splash is showing; the app went home).
 */
public class LibApplication extends Application {

    private static LibApplication instance;

    private boolean adSplashShow;
    private boolean clickHome;

    public static LibApplication getInstance() {
        return instance;
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Set here as well as in onCreate, so getInstance already works for code that runs before
        // onCreate, such as content providers.
        instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(AppStateTracker.getInstance());
    }

    public Context getContext() {
        // The application context, which cannot keep an activity alive when held.
        return getApplicationContext();
    }

    public boolean isAdSplashShow() {
        return adSplashShow;
    }

    public void setAdSplashShow(boolean adSplashShow) {
        this.adSplashShow = adSplashShow;
    }

    public boolean isClickHome() {
        return clickHome;
    }

    public void setClickHome(boolean clickHome) {
        this.clickHome = clickHome;
    }
}
