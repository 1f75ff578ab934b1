/*
 * Callbacks across one download's life: connecting to a URL, start and progress with bytes done
 * and total, pause, the finished file, or an error.
 */
package shared.kit.core.download.listener;

import java.io.File;

/**
 * Progress of one APK download, called on the main thread. progress is a percent.
 */
public interface DownloadListener {
    void onConnecting(String url);

    void onStarted(int progress, long current, long total);

    void onProgress(int progress, long current, long total);

    void onPause();

    void onSuccess(File apk);

    void onError(int code, String msg);
}
