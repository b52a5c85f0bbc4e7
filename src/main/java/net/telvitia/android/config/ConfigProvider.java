/*
 * Reads a config value for a key from a lazily built cache, and returns the caller's default when
 * the lookup finds nothing or anything fails. getConfig calls init on every read. init builds both
 * cache objects once, over the same shared default store from StoreFactory.
 */
package net.telvitia.android.config;

import android.content.Context;

import net.telvitia.android.cache.CacheManagerImpl;
import net.telvitia.android.cache.PersistentCache;
import net.telvitia.android.common.log.Logger;
import net.telvitia.android.store.StoreFactory;

public class ConfigProvider {

    private static CacheManagerImpl configStore;
    private static PersistentCache fallbackStore;

    public static String getConfig(Context context, String key, String defaultValue) {
        try {
            init(context);
            // If init failed, configStore is still null and this line throws, so the catch below
            // leaves the default as the result.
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
                configStore = new CacheManagerImpl(context, "", StoreFactory.getDefaultStore(context));
                fallbackStore = new PersistentCache(context, "", StoreFactory.getDefaultStore(context));
            }
        } catch (Throwable e) {
        }
    }
}
