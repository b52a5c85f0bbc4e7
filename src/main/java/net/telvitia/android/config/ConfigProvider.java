package net.telvitia.android.config;

import android.content.Context;

import net.telvitia.android.cache.BaseStore;
import net.telvitia.android.cache.CacheManagerImpl;
import net.telvitia.android.cache.PersistentCache;
import net.telvitia.android.common.log.Logger;

public class ConfigProvider {

    private static CacheManagerImpl configStore;
    private static PersistentCache fallbackStore;

    public static String getConfig(Context context, String key, String defaultValue) {
        try {
            init(context);
            defaultValue = configStore.read(key, defaultValue);
        } catch (Throwable e) {
            try {
                Logger.debug(e);
            } catch (Throwable ignored) {
            }
        }

        return defaultValue;
    }

    private static synchronized void init(Context context) {
        try {
            if (configStore == null) {
                configStore = new CacheManagerImpl(context, "", BaseStore.getVersion(context));
                fallbackStore = new PersistentCache(context, "", BaseStore.getVersion(context));
            }
        } catch (Throwable e) {
        }
    }
}
