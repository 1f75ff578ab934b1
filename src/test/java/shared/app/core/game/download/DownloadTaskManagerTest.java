/*
 * Tests DownloadTaskManager and DownloadManager against the local backend. Setup fetches the whole
 * APK once with the shared OkHttp client as reference bytes, then calls clearCache. One test
 * downloads from scratch. A second seeds a 1000-byte .tmp file, starts, pauses and starts again,
 * and expects the download to resume from the seeded bytes. A third resolves stored file names to
 * URLs and expects an unknown name to fail.
 */
package shared.app.core.game.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

import backend.BackendServer;
import lib.app.core.data.service.DataServiceManager;
import okhttp3.Request;
import okhttp3.Response;
import shared.app.core.config.DownloadManager;
import shared.kit.core.download.listener.DownloadListener;
import shared.kit.core.download.listener.DownloadPathCallback;
import testutil.Wait;

@RunWith(RobolectricTestRunner.class)
public class DownloadTaskManagerTest {

    private final DownloadTaskManager manager = DownloadTaskManager.getInstance();
    private String url;
    private byte[] whole;
    private File apk;
    /**
     * Stays -1 until onStarted runs, so a missing start callback cannot pass for an offset of 0.
     */
    private long startedAt = -1;
    private int progress;
    private boolean paused;
    /**
     * Set only by onError. The waits also stop on it, so a failure ends them early instead of
     * timing out; apk then stays null and the later byte comparison fails.
     */
    private String result;

    private final DownloadListener listener = new DownloadListener() {
        public void onConnecting(String url) {
        }

        public void onStarted(int p, long current, long total) {
            startedAt = current;
        }

        public void onProgress(int p, long current, long total) {
            progress = p;
        }

        public void onPause() {
            paused = true;
        }

        public void onSuccess(File file) {
            apk = file;
        }

        public void onError(int code, String msg) {
            result = "error " + code;
        }
    };

    @Before
    public void setUp() throws Exception {
        BackendServer.ensureStarted();
        url = DataServiceManager.getInstance().url("files/game_1002.apk");
        // try-with-resources closes the response. The body read here is the reference that every
        // downloaded file is compared against byte for byte.
        try (Response r = DataServiceManager.getInstance().getClient().newCall(new Request.Builder().url(url).build()).execute()) {
            whole = r.body().bytes();
        }
        manager.clearCache();
    }

    @Test
    public void downloadsWholeFile() throws Exception {
        manager.startDownload(url, listener, true);
        Wait.until(() -> apk != null || result != null, 5000);
        // A download with no partial file must start at byte 0.
        assertEquals(0, startedAt);
        assertEquals(100, progress);
        assertArrayEquals(whole, Files.readAllBytes(apk.toPath()));
        assertTrue(manager.isDownloaded(url));
        // A finished download must leave no task behind, whereas the paused one below must keep
        // its task.
        assertNull(manager.getTask(url));
    }

    @Test
    public void pausedDownloadResumesFromTmp() throws Exception {
        // Seeds the partial file that the manager is expected to resume from: the APK path plus
        // ".tmp", holding the first 1000 bytes of the real file.
        File tmp = new File(manager.getApkPath(url) + ".tmp");
        tmp.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(tmp)) {
            out.write(Arrays.copyOf(whole, 1000));
        }
        manager.startDownload(url, listener, true);
        // The pause comes straight after the start with no looper idling in between, and paused is
        // asserted at once, so onPause has to arrive synchronously.
        manager.pauseDownload();
        assertTrue(paused);
        assertFalse(manager.isDownloading(url));
        // The task must survive the pause so that the next start can pick it up.
        assertNotNull(manager.getTask(url));

        manager.startDownload(url, listener, true);
        Wait.until(() -> apk != null || result != null, 5000);
        // The start offset must cover at least the 1000 seeded bytes, and the full result must
        // still match, which works only because the seed is the file's true prefix.
        assertTrue(startedAt >= 1000);
        assertArrayEquals(whole, Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void resolvesStoredPathAndFailsOnUnknown() throws Exception {
        String[] got = new String[2];
        // Both lookups run concurrently, and each writes only its own slot. The wait ends once
        // both slots hold either a path or a failure.
        DownloadManager.getInstance().download("game_1001.apk", callback(got, 0));
        DownloadManager.getInstance().download("nothing.apk", callback(got, 1));
        Wait.until(() -> got[0] != null && got[1] != null, 5000);
        assertEquals(DataServiceManager.getInstance().url("files/game_1001.apk"), got[0]);
        assertTrue(got[1].startsWith("failed"));
    }

    /**
     * Each callback writes slot i of got, and failures get the "failed " prefix. A null error
     * message still fills the slot, because "failed " + null gives "failed null".
     */
    private static DownloadPathCallback callback(String[] got, int i) {
        return new DownloadPathCallback() {
            public void onSuccess(String path) {
                got[i] = path;
            }

            public void onFailure(String err) {
                got[i] = "failed " + err;
            }
        };
    }
}
