package net.telvitia.android.push;

import android.graphics.Bitmap;

/**
 * Hears that an image loaded through ImageDownloader is there.
 */
public interface ImageLoadCallback {
    void onLoaded(Bitmap result);
}
