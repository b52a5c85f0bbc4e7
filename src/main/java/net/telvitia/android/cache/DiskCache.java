package net.telvitia.android.cache;

import android.content.Context;

import net.telvitia.android.common.log.Logger;
import net.telvitia.android.util.parse.PackageNameParser;

/**
 * Stores byte arrays in BaseStore under a key. Non-raw entries are encoded with GzipPbeCodec using
 * password.
 */
public class DiskCache {
    private String password;
    private BaseStore store;

    DiskCache(String password, BaseStore cacheDb) {
        this.password = password;
        this.store = cacheDb;
    }

    protected boolean save(Context context, String key, byte[] buff, long period, int entype) {
        boolean bReturn = false;
        long l = System.currentTimeMillis();
        byte[] enBody = null;
        try {
            // Returns false without touching the store when buff, store or password is null, or
            // when key is empty.
            if (buff == null || store == null || password == null) return bReturn;
            if (PackageNameParser.isEmpty(key)) {
                return bReturn;
            }
            // Entype 0 stores bytes raw, and every other value encodes them. Load must use the
            // same choice, or raw bytes get decoded and encoded bytes come back unchanged.
            switch (entype) {
                case 0: {
                    enBody = buff;
                    break;
                }
                case 1: {
                    enBody = GzipPbeCodec.encode(buff, password);
                    break;
                }
                default: {
                    enBody = GzipPbeCodec.encode(buff, password);
                    break;
                }
            }
            bReturn = store.put(key, enBody, period);
        } catch (Throwable others) {
            try {
                Logger.error(others);
            } catch (Throwable tr) {
            }
        } finally {
            try {
                Logger.info("cache", "[%s]cache.saveCache:%d毫秒",
                        new Object[]{key, System.currentTimeMillis() - l});
            } catch (Throwable tr) {
                Logger.warn(tr);
            }
        }
        return bReturn;
    }

    protected boolean evict(String key) {
        boolean bReturn = false;
        try {
            // A null store throws here and is caught, so false is returned.
            bReturn = store.delete(key);
        } catch (Throwable tr) {
            Logger.warn(tr);
        }
        return bReturn;
    }

    protected byte[] load(Context context, String key, int entype) {
        byte[] originalBuff = null;
        byte[] buff = null;
        long startTime = System.currentTimeMillis();
        // When nothing is read, the second logged figure equals the total time. For example, a
        // read done at 40 ms followed by 15 ms of decoding logs 55 and 15.
        long endTime = startTime;
        try {
            if (store == null || password == null) {
                Logger.info("cache", "db==null || psw==null", new Object[0]);
                return null;
            }
            if (PackageNameParser.isEmpty(key)) {
                Logger.info("cache", "key is null", new Object[0]);
                return null;
            }
            originalBuff = store.get(key);
            if (originalBuff != null) {
                endTime = System.currentTimeMillis();
                switch (entype) {
                    case 0: {
                        buff = originalBuff;
                        break;
                    }
                    case 1: {
                        buff = GzipPbeCodec.decode(originalBuff, password);
                        break;
                    }
                    default: {
                        buff = GzipPbeCodec.decode(originalBuff, password);
                        break;
                    }
                }
                // A decode that yields null reaches the caller as null, the same as a miss.
                if (null == buff) {
                    Logger.info("cache", "buff from decrypt is null", new Object[0]);
                }
            } else {
                Logger.info("cache", "buff get from db is null", new Object[0]);
            }
        } catch (Throwable tr) {
            try {
                Logger.error(tr);
            } catch (Throwable ignored) {
            }
        } finally {
            try {
                long endMilli = System.currentTimeMillis();
                Logger.info("cache",
                    "[%s]cache(读):%d毫秒 ---%d ,entype:%d", new Object[]{key,
                    endMilli - startTime, endMilli - endTime, entype});
            } catch (Throwable tr) {
                Logger.warn(tr);
            }
        }
        // Null means a miss, bad input, a failed decode or an exception, and callers cannot tell
        // these apart.
        return buff;
    }
}
