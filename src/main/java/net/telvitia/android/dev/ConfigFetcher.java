/*
 * A Thread that, in run, looks up one online config value by key with a null default and passes it
 * to the callback on this thread, not the caller's.
 */
package net.telvitia.android.dev;

import android.content.Context;

import net.telvitia.android.common.log.Logger;
import net.telvitia.android.download.StringCallback;
import net.telvitia.android.online.config.OnlineConfigFetcher;

/**
 * Gets one online config value on its own thread and hands it to the callback from there.
 */
public class ConfigFetcher extends Thread {
    private final Context context;
    private final StringCallback callback;
    private final String key;

    public ConfigFetcher(Context context, StringCallback callback, String key) {
        this.context = context;
        this.callback = callback;
        this.key = key;
    }

    @Override
    public void run() {
        // Any failure, including one thrown by the callback, is logged and ends the thread, so the
        // callback may never be called.
        try {
            String value = OnlineConfigFetcher.getOnlineConfig(context, key, null);
            if (callback != null) {
                callback.onResult(value);
            }
        } catch (Throwable e) {
            Logger.error(e);
        }
    }
}
