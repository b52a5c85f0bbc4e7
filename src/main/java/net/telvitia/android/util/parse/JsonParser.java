/*
 * parse turns null, blank or malformed text into null. Each opt method returns its default when
 * the object or key is null, or the key is absent or JSON null; otherwise it defers to org.json's
 * own opt with the same default. optObject is the same as optJSONObject.
 */
package net.telvitia.android.util.parse;

import org.json.JSONObject;

/**
 * Null-safe reads of JSON: a null object, a missing key or a JSON null gives the default.
 */
public final class JsonParser {
    private JsonParser() {
    }

    public static JSONObject parse(String text) {
        // Blank means empty after trimming, so "  " gives null without a parse attempt.
        if (PackageNameParser.isEmpty(text)) {
            return null;
        }
        try {
            return new JSONObject(text);
        } catch (Throwable err) {
            return null;
        }
    }

    private static boolean missing(JSONObject obj, String key) {
        return obj == null || key == null || obj.isNull(key);
    }

    public static String optString(JSONObject obj, String key, String defaultValue) {
        // org.json turns a non-string value into text here, for example 5 into "5".
        return missing(obj, key) ? defaultValue : obj.optString(key, defaultValue);
    }

    public static int optInt(JSONObject obj, String key, int defaultValue) {
        return missing(obj, key) ? defaultValue : obj.optInt(key, defaultValue);
    }

    public static long optLong(JSONObject obj, String key, long defaultValue) {
        return missing(obj, key) ? defaultValue : obj.optLong(key, defaultValue);
    }

    public static boolean optBoolean(JSONObject obj, String key, boolean defaultValue) {
        return missing(obj, key) ? defaultValue : obj.optBoolean(key, defaultValue);
    }

    public static JSONObject optJSONObject(JSONObject obj, String key, JSONObject defaultValue) {
        if (missing(obj, key)) {
            return defaultValue;
        }
        JSONObject value = obj.optJSONObject(key);
        // A value that is not an object, such as a string, also gives the default.
        return value == null ? defaultValue : value;
    }

    public static JSONObject optObject(JSONObject obj, String key, JSONObject defaultValue) {
        return optJSONObject(obj, key, defaultValue);
    }
}
