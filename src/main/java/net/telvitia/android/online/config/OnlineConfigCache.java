/*
 * Saves online config values in the backup store, one ConfigRecord per key, behind a shared
 * instance that is created lazily. getCachedValue restores a record and falls back to the given
 * default. putCachedValue writes a record with its expiry. Both methods log failures and swallow
 * them.
 */
package net.telvitia.android.online.config;

import android.content.Context;

import net.telvitia.android.store.StoreFactory;
import net.telvitia.android.cache.PersistentCache;
import net.telvitia.android.common.log.Logger;

/**
 * 在线参数缓存存储器， 保存的路径其实是 在线参数
 */
public class OnlineConfigCache extends PersistentCache {
    // 单例创建
    private static OnlineConfigCache instance;

    public OnlineConfigCache(Context context) {
        super(context, "", StoreFactory.getBackupStore(context));
    }

    /**
     * 生成在线参数的缓存器
     */
    public static synchronized OnlineConfigCache getInstance(Context context) {
        try {
            // If construction throws, instance stays null, this call returns null and the next
            // call tries again.
            if (instance == null) {
                instance = new OnlineConfigCache(context);
            }
        } catch (Throwable e) {
            Logger.error(e);
        }
        return instance;
    }

    /**
     * 获取缓存的值
     */
    public String getCachedValue(String key, String defaultVal) {
        String value = defaultVal;

        try {
            ConfigRecord rec = new ConfigRecord(key);

            // A restored record whose value is null counts as a miss, so the default is kept.
            if (restore(rec) && rec.getValue() != null) {
                value = rec.getValue();
            }
        } catch (Throwable e) {
            Logger.error(e);
        }
        return value;
    }

    /**
     * 缓存获取的配置值
     */
    public boolean putCachedValue(String key, String value, long expire) {
        boolean result = false;
        try {
            ConfigRecord rec = new ConfigRecord(key);
            rec.setValue(value);
            rec.setExpiry(expire);
            // result stays false if building the record or saving it throws.
            result = save(rec);
        } catch (Throwable e) {
            Logger.error(e);
        }

        return result;
    }
}
