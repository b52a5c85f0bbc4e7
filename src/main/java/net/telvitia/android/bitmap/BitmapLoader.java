package net.telvitia.android.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes embedded image data.
 */
public final class BitmapLoader {

    private BitmapLoader() {
    }

    /**
     * Returns null when the data is null or not an image.
     */
    public static Bitmap decodeBitmap(byte[] data) {
        if (data == null) {
            return null;
        }
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }
}
