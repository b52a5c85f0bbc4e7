package net.telvitia.android.cache;

import android.content.Context;

import net.telvitia.android.common.log.Logger;
import net.telvitia.android.util.parse.PackageNameParser;

/**
 * Stores byte arrays in BaseStore under a uri. Non-raw entries are encoded with GzipPbeCodec using
 * key.
 */
public class DiskCache {
    private String key;
    private BaseStore store;

    DiskCache(String key, BaseStore cacheDb) {
        this.key = key;
        this.store = cacheDb;
    }

    protected boolean save(Context context, String uri, byte[] buff, long period, int entype) {
        boolean bReturn = false;
        long l = System.currentTimeMillis();
        byte[] enBody = null;
        try {
            // Returns false without touching the store when buff, store or key is null, or when
            // uri is empty.
            if (buff == null || store == null || key == null) return bReturn;
            if (PackageNameParser.isEmpty(uri)) {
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
                    enBody = GzipPbeCodec.encode(buff, key);
                    break;
                }
                default: {
                    enBody = GzipPbeCodec.encode(buff, key);
                    break;
                }
            }
            bReturn = store.put(uri, enBody, period);
        } catch (Throwable others) {
            try {
                Logger.error(others);
            } catch (Throwable tr) {
            }
        } finally {
            try {
                Logger.info("cache", "[%s]cache.saveCache:%d毫秒",
                        new Object[]{uri, System.currentTimeMillis() - l});
            } catch (Throwable tr) {
                Logger.warn(tr);
            }
        }
        return bReturn;
    }

    protected boolean evict(String uri) {
        boolean bReturn = false;
        try {
            // A null store throws here and is caught, so false is returned.
            bReturn = store.delete(uri);
        } catch (Throwable tr) {
            Logger.warn(tr);
        }
        return bReturn;
    }

    protected byte[] load(Context context, String uri, int entype) {
        byte[] originalBuff = null;
        byte[] buff = null;
        long startTime = System.currentTimeMillis();
        // When nothing is read, the second logged figure equals the total time. For example, a
        // read done at 40 ms followed by 15 ms of decoding logs 55 and 15.
        long endTime = startTime;
        try {
            if (store == null || key == null) {
                Logger.info("cache", "db==null || psw==null", new Object[0]);
                return null;
            }
            if (PackageNameParser.isEmpty(uri)) {
                Logger.info("cache", "key is null", new Object[0]);
                return null;
            }
            originalBuff = store.get(uri);
            if (originalBuff != null) {
                endTime = System.currentTimeMillis();
                switch (entype) {
                    case 0: {
                        buff = originalBuff;
                        break;
                    }
                    case 1: {
                        buff = GzipPbeCodec.decode(originalBuff, key);
                        break;
                    }
                    default: {
                        buff = GzipPbeCodec.decode(originalBuff, key);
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
                    "[%s]cache(读):%d毫秒 ---%d ,entype:%d", new Object[]{uri,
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
