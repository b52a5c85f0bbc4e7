package net.telvitia.android.config2;

import android.content.Context;

import net.telvitia.android.util.crypto.StringCodec;

/**
 * Settings kept as strings in SharedPreferences: the file and the key name the value, and the
 * value is stored encoded with StringCodec under the codec key given.
 */
final class AppPrefs {
    private AppPrefs() {
    }

    static String read(Context context, String file, String key, String codecKey, String defaultValue) {
        String stored = context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, null);
        String value = StringCodec.decode(stored, codecKey);
        return value == null ? defaultValue : value;
    }

    static void write(Context context, String file, String key, String value, String codecKey) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit()
                .putString(key, StringCodec.encode(value, codecKey)).commit();
    }
}
