/*
 * Looks up values in the app's manifest meta-data bundle, which is fetched anew from the package
 * manager on each call. The given default comes back when the bundle, the key or the lookup is
 * missing or fails.
 */
package net.telvitia.android.common.meta;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the application's meta-data from its manifest, and its label.
 */
public final class ManifestReader {
    private ManifestReader() {
    }

    private static Bundle metaData(Context context) throws PackageManager.NameNotFoundException {
        ApplicationInfo info = context.getPackageManager()
                .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        return info.metaData;
    }

    public static String getString(Context context, String key, String defaultValue) {
        try {
            Bundle data = metaData(context);
            Object value = data == null ? null : data.get(key);
            // Any stored type is returned through toString, so an integer value 5 gives "5".
            return value == null ? defaultValue : value.toString();
        } catch (Throwable err) {
            return defaultValue;
        }
    }

    public static int getInt(Context context, String key, int defaultValue) {
        try {
            Bundle data = metaData(context);
            // Bundle.getInt gives the default when the key is absent or holds a non-integer value.
            return data == null ? defaultValue : data.getInt(key, defaultValue);
        } catch (Throwable err) {
            return defaultValue;
        }
    }

    public static String getAppName(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }
}
