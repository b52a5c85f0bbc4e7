/*
 * Holds one cached online-config entry. The record key is a digest of the decoded config key, the
 * payload is a single string, and the expiry is reported as the cache max age.
 */
package net.telvitia.android.online.config;

import net.telvitia.android.cache.CacheStore;
import net.telvitia.android.util.crypto.Digest;
import net.telvitia.android.common.log.Logger;
import net.telvitia.android.util.parse.PackageNameParser;

/**
 * 配置项缓存记录
 */
public class ConfigRecord implements CacheStore {
    private String value;
    private long expiry = 0l;
    private String digest;

    public ConfigRecord(String key) {
        // If the key decodes to null, digest stays null and getKey returns null.
        key = PackageNameParser.decode(key);
        if (key != null) {
            digest = Digest.digest("" + key);
        }
    }

    public String getValue() {
        return value;
    }

    public void setExpiry(long expiry) {
        this.expiry = expiry;
    }

    public void setValue(String value) {
        this.value = PackageNameParser.decode(value);
    }

    @Override
    public boolean deserialize(String data) {
        do {
            if (data == null) break;

            try {
                // The raw stored string is kept as it is; only setValue runs a value through the
                // decoder.
                this.value = data;
                return true;
            } catch (Throwable e) {
                Logger.error(e);
            }
        } while (false);
        return false;
    }

    @Override
    public String serialize() {
        return value;
    }

    @Override
    public long getMaxAge() {
        return expiry;
    }

    @Override
    public String getKey() {
        return digest;
    }
}
