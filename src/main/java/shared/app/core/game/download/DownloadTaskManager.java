/*
 * Downloads one APK at a time on a single worker thread. startDownload replaces the running Task,
 * which streams the body into the url's tmp file, resuming with an HTTP Range request when bytes
 * are already kept, and renames the file to the APK name when done. Progress and outcomes go
 * through post, which marks the task finished and delivers to the listener on the main thread via
 * PendingTaskRegistry. A callback is dropped once its task is cancelled or the listener is
 * released. running is the only record of the active task; pauseDownload and finishing tasks clear
 * it.
 */
package shared.app.core.game.download;

import android.net.Uri;

import com.hyiiio.iopl.manager.LibApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib.app.core.data.service.DataServiceManager;
import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import shared.kit.core.download.listener.DownloadListener;

/**
 * Downloads APKs into files/apk/ (the FileProvider's "apk" path), one at a time, through a
 * ".tmp" file renamed on success. Callbacks reach the one listener on the main thread.
 */
public class DownloadTaskManager {

    private static final DownloadTaskManager INSTANCE = new DownloadTaskManager();

    /** One worker: a resumed task starts only after the paused one has stopped writing. */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * The task whose callbacks may still reach the listener. It is volatile because the worker
     * thread reads it in post while callers replace it.
     */
    private volatile Task running;
    /**
     * Read when each posted callback runs, so callbacks go to the listener current at that moment,
     * not the one given at start.
     */
    private DownloadListener listener;

    public static DownloadTaskManager getInstance() {
        return INSTANCE;
    }

    /**
     * Starting the URL already running only attaches the listener; another URL pauses the
     * running one. resume keeps the tmp file and asks the server for the rest.
     */
    public void startDownload(String url, DownloadListener listener, boolean resume) {
        // A repeat start for the running URL keeps its task and progress; the resume flag is
        // ignored in that case.
        if (isDownloading(url)) {
            this.listener = listener;
            return;
        }
        // Any other running download is cancelled, and its listener is told onPause before the new
        // listener replaces it.
        pauseDownload();
        this.listener = listener;
        if (!resume) {
            // Without resume, the old partial file is deleted, so the task sends no Range header
            // and starts from byte 0.
            tmpFile(url).delete();
        }
        running = new Task(url);
        // Called on the caller's thread, before the worker runs.
        listener.onConnecting(url);
        executor.execute(running);
    }

    public void pauseDownload() {
        Task task = running;
        if (task != null) {
            // Cleared before cancel, so isDownloading is false at once and post treats the task as
            // no longer current.
            running = null;
            task.cancel();
            if (listener != null) {
                listener.onPause();
            }
        }
    }

    public boolean isDownloading(String url) {
        Task task = running;
        return task != null && task.url.equals(url);
    }

    public boolean isDownloaded(String url) {
        // Only the renamed APK counts; a partial .tmp file does not.
        return apkFile(url).exists();
    }

    /** The tmp file of an unfinished download of url, or null. */
    public File getTask(String url) {
        File tmp = tmpFile(url);
        // A running task may not have created its tmp file yet, so a running download of url also
        // returns the tmp path.
        return tmp.exists() || isDownloading(url) ? tmp : null;
    }

    public String getApkPath(String url) {
        return apkFile(url).getAbsolutePath();
    }

    public void clearCache() {
        File[] files = dir().listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    /** Drops the listener; a running download goes on and ends without UI. */
    public void release() {
        listener = null;
    }

    private File dir() {
        return new File(LibApplication.getInstance().getContext().getFilesDir(), "apk");
    }

    private File apkFile(String url) {
        // The file name is the URL's last path segment, so URLs ending in the same name share one
        // APK file and one tmp file.
        return new File(dir(), Uri.parse(url).getLastPathSegment());
    }

    private File tmpFile(String url) {
        return new File(apkFile(url).getPath() + ".tmp");
    }

    /** Runs callback on the main thread unless the task was paused; end marks it finished. */
    private void post(Task task, boolean end, Runnable callback) {
        // Only the still-current task clears running, so a late end from a paused task never
        // clears its replacement.
        if (end && running == task) {
            running = null;
        }
        PendingTaskRegistry.getInstance().post(() -> {
            // Checked on the main thread when the callback runs, so a pause or release between
            // post and run still drops it.
            if (!task.cancelled && listener != null) {
                callback.run();
            }
        });
    }

    private static int percent(long current, long total) {
        // Integer percent: 5000 of 10000 gives 50. An unknown total of 0 gives 0 instead of
        // dividing by zero.
        return total > 0 ? (int) (current * 100 / total) : 0;
    }

    private class Task implements Runnable {
        final String url;
        /**
         * cancelled and call are volatile because cancel runs on a caller thread while run reads
         * them on the worker.
         */
        volatile boolean cancelled;
        volatile Call call;

        Task(String url) {
            this.url = url;
        }

        void cancel() {
            cancelled = true;
            // Read once into a local, because the worker may set call at any moment.
            Call c = call;
            if (c != null) {
                c.cancel();
            }
        }

        @Override
        public void run() {
            File tmp = tmpFile(url);
            // Creates files/apk on first use; the tmp length then shows how many bytes an earlier
            // run kept.
            tmp.getParentFile().mkdirs();
            long current = tmp.length();
            Request.Builder request = new Request.Builder().url(url);
            if (current > 0) {
                // With 1000 bytes already kept, this sends "bytes=1000-" to ask only for the rest.
                request.header("Range", "bytes=" + current + "-");
            }
            call = DataServiceManager.getInstance().getClient().newCall(request.build());
            // cancel may have run before call was set and found nothing to cancel, so this check
            // stops a paused task from executing its request.
            if (cancelled) {
                return;
            }
            try (Response response = call.execute()) {
                if (!response.isSuccessful()) {
                    // A range the server refuses would fail again: the retry starts afresh.
                    tmp.delete();
                    int code = response.code();
                    String msg = response.message();
                    post(this, true, () -> listener.onError(code, msg));
                    return;
                }
                // A 200 instead of 206 means the server ignored the range and sent the whole file,
                // so counting restarts at 0 and the file below is overwritten instead of appended
                // to.
                if (response.code() != HttpURLConnection.HTTP_PARTIAL) {
                    current = 0;
                }
                long length = response.body().contentLength();
                // 1000 bytes kept plus a 206 body of 9000 gives total 10000 and a start of 10%.
                // With no Content-Length, total is 0 and every percentage stays 0.
                long total = length < 0 ? 0 : current + length;
                long start = current;
                post(this, false, () -> listener.onStarted(percent(start, total), start, total));
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(tmp, current > 0)) {
                    byte[] buf = new byte[8192];
                    int last = percent(current, total);
                    int n;
                    // cancelled is checked before each read, so a pause stops writing within one
                    // buffer; a cancelled call can also make read throw.
                    while (!cancelled && (n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                        current += n;
                        int p = percent(current, total);
                        long done = current;
                        // Posts only when the whole percent changes, so there are at most about
                        // 101 progress callbacks per download, whatever the file size.
                        if (p != last) {
                            last = p;
                            post(this, false, () -> listener.onProgress(p, done, total));
                        }
                    }
                }
                // A paused task keeps its tmp file for a later resume and sends nothing.
                if (cancelled) {
                    return;
                }
                File apk = apkFile(url);
                // A failed renameTo is turned into an IOException so that it reaches onError like
                // other I/O failures.
                if (!tmp.renameTo(apk)) {
                    throw new IOException("rename failed: " + apk);
                }
                post(this, true, () -> listener.onSuccess(apk));
            } catch (IOException e) {
                // Also reached when cancel aborts the call; post then drops the error because
                // cancelled is set. -1 marks errors that have no HTTP status.
                post(this, true, () -> listener.onError(-1, e.getMessage()));
            }
        }
    }
}
