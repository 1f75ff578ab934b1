/*
 * Fetches the ad SDK config with the shared OkHttp client and hands it to ConfigManager on the
 * main thread. When allowed, it starts loading one full-screen video from the preload list and
 * remembers that entry so showPreloadedAd can play it later. loadPreloadList reads whatever config
 * ConfigManager holds when it is called. The gate fields are plain fields, set by callers and read
 * without locking.
 */
package lib.remote.config;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import ad.manager.StatisticsReporter;
import ad.manager.VideoAdManager;
import common.kit.base.util.Logger;
import lib.app.core.config.ConfigManager;
import lib.app.core.config.SdkConfig;
import lib.app.core.data.service.DataServiceManager;

import com.google.gson.Gson;
import com.ixrerel.hoori.ad.entity.AdConfig;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/** Loads the ad SDK config and preloads its preload list's ByteDance full-screen video. */
public class AdPreloadManager {

    public static final String TAG = "AdPreloadManager";
    /**
     * Passed as the name argument of the load and show calls below.
     */
    private static final String NAME = "预加载视频";

    public static volatile AdPreloadManager instance;

    public static AdPreloadManager getInstance() {
        if (instance == null) {
            synchronized (AdPreloadManager.class) {
                if (instance == null) {
                    instance = new AdPreloadManager();
                }
            }
        }
        return instance;
    }

    /**
     * Defaults to 0, which is always in the past, so there is no time gate until setStartTime is
     * called.
     */
    private long startTime;
    private boolean restricted;
    private AdConfig preloaded;

    /** Needs nothing of the context: ConfigManager.init (called first) holds it. */
    public AdPreloadManager init(Context context) {
        return this;
    }

    /** No preloading before this time (epoch seconds). */
    public AdPreloadManager setStartTime(long epochSeconds) {
        startTime = epochSeconds;
        return this;
    }

    /** Fetches the SdkConfig JSON and hands it to ConfigManager on the main looper. */
    public void loadConfig(String url) {
        // enqueue runs these callbacks on OkHttp's worker threads, not on the main thread.
        DataServiceManager.getInstance().getClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.error(TAG, "loadConfig-->" + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // An unsuccessful status yields null and nothing is set. Gson parse errors are
                    // runtime exceptions and are caught below.
                    final SdkConfig config = response.isSuccessful() ? new Gson().fromJson(response.body().string(), SdkConfig.class) : null;
                    if (config != null) {
                        // Posted to the main looper, so ConfigManager is always updated from the
                        // main thread.
                        new Handler(Looper.getMainLooper()).post(() -> ConfigManager.getInstance().setConfig(config));
                    }
                } catch (RuntimeException e) {
                    Logger.error(TAG, "loadConfig-->" + e);
                } finally {
                    // Closed in finally, so the response is released whether parsing succeeded,
                    // failed or threw.
                    response.close();
                }
            }
        });
    }

    /** Set for a location in Hubei/Wuhan: the preload list is then not loaded. */
    public void setRestricted(boolean restricted) {
        this.restricted = restricted;
    }

    public void loadPreloadList() {
        // Compares whole seconds: with startTime 2000, a clock of 1999500 ms gives 1999 and
        // returns. The restricted flag or a missing list also returns without loading anything.
        if (restricted || System.currentTimeMillis() / 1000 < startTime || ConfigManager.getInstance().getConfig().getPreload_list() == null) return;
        for (AdConfig config : ConfigManager.getInstance().getConfig().getPreload_list()) {
            // Only the first entry matching both codes is used; the return below ignores any later
            // matches.
            if ("1".equals(config.getAd_source()) && "5".equals(config.getAd_type())) {
                // Remembered as soon as loading starts. hasPreloadedAd separately asks
                // StatisticsReporter whether the video is ready.
                preloaded = config;
                StatisticsReporter.getInstance().loadFullScreenVideoAd("6", config.getAd_code(), NAME);
                return;
            }
        }
    }

    public boolean hasPreloadedAd() {
        // Both must hold: an entry was chosen, and the reporter holds a loaded full-screen video.
        return preloaded != null && StatisticsReporter.getInstance().hasFullVideoAd();
    }

    /** Plays the cached video: the TT full-screen screen shows a cached ad at once. */
    public void showPreloadedAd() {
        if (hasPreloadedAd()) {
            // Does nothing when no ad is ready, so callers can call it without checking first.
            VideoAdManager.getInstance().startFullScreenTT(preloaded.getAd_code(), NAME, "6", "0", null);
        }
    }
}
