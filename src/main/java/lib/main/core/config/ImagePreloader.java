/*
 * A lazily created singleton that passes each url and callback straight to ImageLoader.load. It
 * keeps no state of its own, so every call becomes one ImageLoader request.
 */
package lib.main.core.config;

import android.graphics.Bitmap;

import shared.app.core.image.ImageLoader;

/**
 * Warms ImageLoader's memory cache with images needed later (e.g. activity popups).
 */
public class ImagePreloader {
    /**
     * volatile, together with the double-checked lock below, so the unlocked read sees a fully
     * built instance.
     */
    private static volatile ImagePreloader instance;

    public interface Callback {
        /** Called on the main thread; null when the image could not be loaded. */
        void onLoaded(Bitmap bitmap);
    }

    public static ImagePreloader getInstance() {
        if (instance == null) {
            synchronized (ImagePreloader.class) {
                if (instance == null) {
                    instance = new ImagePreloader();
                }
            }
        }
        return instance;
    }

    public void preload(String url, Callback cb) {
        ImageLoader.getInstance().load(url, cb);
    }
}
