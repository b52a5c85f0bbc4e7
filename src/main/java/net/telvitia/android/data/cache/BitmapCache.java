package net.telvitia.android.data.cache;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.IOException;

import net.telvitia.android.common.cache.PathResolver;

/**
 * The SDK's image cache: bitmaps kept in memory and their files in the app's cache folder.
 * Downloads go through the download task manager (requestBitmap).
 */
public final class BitmapCache extends net.telvitia.android.download.task2.BitmapCache {
    private static BitmapCache instance;

    private BitmapCache(Context context) throws IOException {
        super(context, new PathResolver(new File(context.getCacheDir(), "images")));
    }

    public static synchronized BitmapCache getInstance(Context context) throws IOException {
        if (instance == null) {
            instance = new BitmapCache(context);
        }
        return instance;
    }

    /**
     * The image from memory or the cache file, or null; never starts a download.
     */
    public Bitmap get(String url) {
        return getFromDisk(url);
    }
}
