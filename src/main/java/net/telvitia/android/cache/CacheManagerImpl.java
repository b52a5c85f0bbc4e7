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
    private int version = 1;

    public CacheManagerImpl(Context context, String names, BaseStore baseStore) {
        // Keeping the application context stops the cache from holding on to an Activity.
        this.context = context.getApplicationContext();
        backend = new DiskCache(names, baseStore);
    }

    /**
     * Returns the stored UTF-8 text, trimmed. A missing entry, whitespace-only text or any error
     * gives defaultValue.
     */
    public String read(String password, String defaultValue) {
        try {
            byte[] bytes = backend.load(context, password, version);
            if (null != bytes) {
                String str = new String(bytes, "UTF-8");
                if(null!=str) {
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
            return defaultValue;
        }

        try {
            Logger.warn("bytes get basic cache manager is null");
        } catch (Throwable ex) {
        }
        return defaultValue;
    }

    /**
     * token is the same key that write and read take as password.
     */
    public boolean remove(String token) {
        try {
            return backend.evict(token);
        } catch (Throwable ex) {
            Logger.warn(ex);
        }
        return false;
    }

    /**
     * Stores json as UTF-8 under password. A null argument or any error gives false.
     */
    public boolean write(String password, String json, long maxAge) {
        try {
            if (null != json && null != password) {
                byte[] bytes = json.getBytes("UTF-8");
                return backend.save(context, password, bytes,maxAge, version);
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
