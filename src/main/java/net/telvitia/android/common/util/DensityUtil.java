/*
 * Keeps one process-wide instance that holds the display metrics of the application context,
 * created by the first getInstance call; the getters read from those metrics.
 */
package net.telvitia.android.common.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The display's density and width in pixels, read once per process.
 */
public final class DensityUtil {
    private static DensityUtil instance;
    private final DisplayMetrics metrics;

    private DensityUtil(Context context) {
        metrics = context.getResources().getDisplayMetrics();
    }

    public static synchronized DensityUtil getInstance(Context context) {
        if (instance == null) {
            // The application context is stored so the singleton holds no activity; later calls
            // ignore their context argument.
            instance = new DensityUtil(context.getApplicationContext());
        }
        return instance;
    }

    public float getDensity() {
        return metrics.density;
    }

    public int getScreenWidth() {
        return metrics.widthPixels;
    }
}
