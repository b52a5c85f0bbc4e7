/*
 * Holds a notification id and a state number for a cached install session. toJson and fromJson
 * convert them under the keys a and b, so the cache can store and restore them.
 */
package net.telvitia.android.download2;

import java.util.Random;

import net.telvitia.android.util.parse.JsonParser;
import net.telvitia.android.common.log.Logger;
import net.telvitia.android.data.cache.CacheValue;

import org.json.JSONObject;

public class NotificationState implements CacheValue {
    private int notificationId;
    private int state;

    public NotificationState() {
        try {
            // Seeds Random with the current time and takes any int, negatives included, as the
            // default id; two objects built in the same millisecond get the same id.
            Random r = new Random(System.currentTimeMillis());
            notificationId = r.nextInt();
        } catch (Throwable t) {
            Logger.error(t);
        }
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("a", notificationId);
            json.put("b", state);
        } catch (Throwable t) {
            Logger.error(t);
            // On failure returns null rather than a partly filled object.
            json = null;
        }
        return json;
    }

    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }

    @Override
    public boolean fromJson(JSONObject json) {
        try {
            if (json != null) {
                // A missing key keeps the current value as its default. The method returns true
                // even when json is null or parsing throws.
                notificationId = JsonParser.optInt(json, "a", notificationId);
                state = JsonParser.optInt(json, "b", state);
            }
        } catch (Throwable t) {
            Logger.error(t);
        }
        return true;
    }

    public int getNotificationId() {
        return notificationId;
    }


    public void setState(int state) {
        this.state = state;
    }
}
