/*
 * Checks ImageLoader and ImagePreloader against the local backend in native graphics mode, so the
 * fetched PNG bytes decode into real bitmaps. One test loads an image into an ImageView and
 * expects the view and the loader's cache to hold the very same Bitmap object. The other test
 * preloads a missing file and expects the callback to get null and the cache to stay empty.
 */
package shared.app.core.image;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import backend.BackendServer;
import lib.app.core.data.service.DataServiceManager;
import lib.main.core.config.ImagePreloader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import testutil.Wait;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoaderTest {

    @Before
    public void setUp() {
        BackendServer.ensureStarted();
    }

    @Test
    public void loadsBackendImageIntoViewAndCache() throws Exception {
        String url = DataServiceManager.getInstance().url("images/x.png");
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        ImageLoader.getInstance().loadImage(view, url);
        // The condition casts without a check. If the drawable is still null or is not a
        // BitmapDrawable, the exception passes out through Wait.until and fails the test at once
        // instead of being retried.
        Wait.until(() -> ((BitmapDrawable) view.getDrawable()).getBitmap() != null, 5000);
        assertNotNull(ImageLoader.getInstance().getCached(url));
        assertSame(ImageLoader.getInstance().getCached(url), ((BitmapDrawable) view.getDrawable()).getBitmap());
    }

    @Test
    public void failedPreloadReportsNullAndCachesNothing() throws Exception {
        String url = DataServiceManager.getInstance().url("files/missing.png");
        // Starts as a real 1x1 bitmap, so the later null assertion proves that the callback passed
        // null rather than never running. The done flag, not the bitmap, ends the wait.
        Bitmap[] result = {Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)};
        boolean[] done = {false};
        ImagePreloader.getInstance().preload(url, bitmap -> { result[0] = bitmap; done[0] = true; });
        Wait.until(() -> done[0], 5000);
        assertNull(result[0]);
        assertNull(ImageLoader.getInstance().getCached(url));
    }
}
