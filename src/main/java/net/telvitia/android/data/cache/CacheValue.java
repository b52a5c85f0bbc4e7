package net.telvitia.android.data.cache;

import org.json.JSONObject;

/**
 * A value that a cache entry stores as JSON and reads back.
 */
public interface CacheValue {
    JSONObject toJson();

    /**
     * Takes the values from json; false when it cannot.
     */
    boolean fromJson(JSONObject json);
}
