/*
 * Fetches bitmaps by URL through the shared OkHttp client and keeps successful decodes in an LRU
 * memory cache. Every result is posted to the main thread. loadImage binds a URL to an ImageView
 * and shows the cached bitmap at once, or clears the view. On a miss it calls load, and the
 * targets map lets a late answer be dropped if the view has since been given another URL. load
 * answers from the cache, downloads, or delivers null for a URL it cannot parse.
 */
package shared.app.core.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.IOException;
import java.util.Map;
import java.util.WeakHashMap;

import lib.app.core.data.service.DataServiceManager;
import lib.main.core.config.ImagePreloader;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Loads images over the app's OkHttp client off the main thread and keeps the bitmaps in a memory
 * cache; results are delivered on the main thread.
 */
public class ImageLoader {
    private static volatile ImageLoader instance;

    /**
     * The budget is counted in bytes because sizeOf returns each bitmap's byte count. For example,
     * a 256 MB maximum heap gives a 32 MB (33,554,432-byte) cache, and the least recently used
     * bitmaps are evicted past that.
     */
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** The URL each view last asked for, so a recycled row never shows an older answer. */
    private final Map<ImageView, String> targets = new WeakHashMap<>();

    /**
     * Double-checked locking. The volatile field keeps other threads from seeing a partly built
     * instance.
     */
    public static ImageLoader getInstance() {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader();
                }
            }
        }
        return instance;
    }

    public Bitmap getCached(String url) {
        return url == null ? null : cache.get(url);
    }

    public void loadImage(final ImageView view, final String url) {
        targets.put(view, url);
        Bitmap cached = getCached(url);
        // The bitmap is set even when it is null, which clears whatever an earlier URL left in a
        // recycled view.
        view.setImageBitmap(cached);
        if (cached == null) {
            load(url, new ImagePreloader.Callback() {
                @Override
                public void onLoaded(Bitmap bitmap) {
                    // Only the URL most recently asked for this view may be shown. If a row asked
                    // for A and was then given B, the answer for A is ignored.
                    if (bitmap != null && url.equals(targets.get(view))) {
                        view.setImageBitmap(bitmap);
                    }
                }
            });
        }
    }

    /** Cached bitmap or a download; cb (may be null) gets it on the main thread, null on failure. */
    public void load(final String url, final ImagePreloader.Callback cb) {
        Bitmap cached = getCached(url);
        // HttpUrl.parse returns null for anything that is not a well-formed http or https URL.
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        // A cache hit or an unusable URL answers without a request; for an unusable URL the
        // callback gets null.
        if (cached != null || httpUrl == null) {
            deliver(cb, cached);
            return;
        }
        DataServiceManager.getInstance().getClient().newCall(new Request.Builder().url(httpUrl).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(cb, null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Bitmap bitmap = null;
                try {
                    if (response.isSuccessful()) {
                        // decodeStream returns null for bytes that are not an image, so such a
                        // body counts as a failure and is not cached.
                        bitmap = BitmapFactory.decodeStream(response.body().byteStream());
                    }
                } finally {
                    // Closing in finally releases the connection even if decoding throws.
                    response.close();
                }
                if (bitmap != null) {
                    // Only successful decodes are cached, so a failed URL is requested again on
                    // the next call.
                    cache.put(url, bitmap);
                }
                deliver(cb, bitmap);
            }
        });
    }

    /**
     * Posting keeps onLoaded on the main thread whether the caller is OkHttp's thread or load
     * itself. Even cache hits therefore arrive asynchronously, and a null callback is skipped.
     */
    private void deliver(final ImagePreloader.Callback cb, final Bitmap bitmap) {
        if (cb != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    cb.onLoaded(bitmap);
                }
            });
        }
    }
}
