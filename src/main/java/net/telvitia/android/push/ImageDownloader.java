/*
 * Each load call registers its own listener with the shared bitmap cache and then asks for the
 * URL; a bitmap returned at once is delivered straight away. Delivery is gated by removing the
 * listener from the cache's set, so the callback runs at most once even if the cache also notifies
 * it. A failure unregisters the listener without a callback.
 */
package net.telvitia.android.push;

import android.content.Context;
import android.graphics.Bitmap;

import net.telvitia.android.common.log.Logger;
import net.telvitia.android.data.cache.BitmapCache;
import net.telvitia.android.download.task.BitmapListener;

/**
 * Loads an image through the image cache and hands it to the callback once, on the thread that
 * has it (the caller's on a memory hit, else the download's).
 */
public final class ImageDownloader implements BitmapListener {
    private final BitmapCache cache;
    private final String url;
    private final ImageLoadCallback callback;

    private ImageDownloader(BitmapCache cache, String url, ImageLoadCallback callback) {
        this.cache = cache;
        this.url = url;
        this.callback = callback;
    }

    public static void load(Context context, String url, ImageLoadCallback callback) {
        try {
            BitmapCache cache = BitmapCache.getInstance(context);
            ImageDownloader loader = new ImageDownloader(cache, url, callback);
            // Registering before the request means a download that finishes quickly on another
            // thread still finds this listener.
            cache.register(loader);
            Bitmap bitmap = cache.requestBitmap(url);
            if (bitmap != null) {
                loader.onBitmapLoaded(url, bitmap);
            }
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    @Override
    public void onBitmapLoaded(String loadedUrl, Bitmap bitmap) {
        // The URL check ignores notices for other requests.
        if (url != null && url.equals(loadedUrl) && cache.getListeners().remove(this)) {
            callback.onLoaded(bitmap);
        }
    }

    @Override
    public void onBitmapFailed(String failedUrl) {
        if (url != null && url.equals(failedUrl)) {
            cache.getListeners().remove(this);
        }
    }
}
