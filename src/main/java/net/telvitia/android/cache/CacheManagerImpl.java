/*
 * Wraps a DiskCache as a string store: write turns text into UTF-8 bytes and saves them with a max
 * age, read loads the bytes back as trimmed text or falls back to a default, and remove evicts a
 * key. Every load and save passes the same fixed version and the application context to the
 * backend. Failures give false or the default instead of throwing.
 */
package net.telvitia.android.cache;

import android.content.Context;
import net.telvitia.android.common.log.Logger;

/**
 * 缓存实现
 * <p>
 * 基于DiskCache
 */
public class CacheManagerImpl {
    private Context context;
    DiskCache backend;
    /**
     * Version number handed to every load and save, so entries are written and read under the same
     * value.
     */
    private int version = 1;

    public CacheManagerImpl(Context context, String password, BaseStore baseStore) {
        this.context = context.getApplicationContext();
        backend = new DiskCache(password, baseStore);
    }

    public String read(String key, String defaultValue) {
        try {
            byte[] bytes = backend.load(context, key, version);
            if (null != bytes) {
                String str = new String(bytes, "UTF-8");
                if(null!=str) {
                    // Trimming means content made only of whitespace counts as absent, so the
                    // caller gets the default instead.
                    str = str.trim();
                    if (str.length() > 0) {
                        return str;
                    }
                }
            }
        } catch (Throwable ex) {
            try {
                Logger.error(ex);
            } catch (Throwable throwable) {
            }
            // Any failure in loading or decoding also yields the default.
            return defaultValue;
        }

        try {
            Logger.warn("bytes get basic cache manager is null");
        } catch (Throwable ex) {
        }
        return defaultValue;
    }

    public boolean remove(String key) {
        try {
            return backend.evict(key);
        } catch (Throwable ex) {
            Logger.warn(ex);
        }
        return false;
    }

    /**
     * Stores json as UTF-8 under key. A null argument or any error gives false.
     */
    public boolean write(String key, String json, long maxAge) {
        try {
            if (null != json && null != key) {
                byte[] bytes = json.getBytes("UTF-8");
                return backend.save(context, key, bytes,maxAge, version);
            }
        } catch (Throwable ex) {
            try {
                Logger.error(ex);
            } catch (Throwable throwable) {
            }
        }
        return false;
    }
}
