package net.telvitia.android.push;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import net.telvitia.android.common.log.Logger;
import net.telvitia.android.util.http.HttpSender;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Addresses of the push server.
 */
public final class PushUrls {

    private PushUrls() {
    }

    /**
     * The ad list.
     */
    public static String getAdListUrl() {
        return "http://s.push.example/aos/v3/push";
    }

    /**
     * The session check of an item.
     */
    public static String getSessionUrl() {
        return "http://s.push.example/aos/v3/session";
    }

    /**
     * Asks the server for the session of the item's account; returns the answer, or null when the
     * request fails.
     */
    public static String fetchSession(Context context, String login, String userId) {
        try {
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("login", login));
            params.add(new BasicNameValuePair("userId", userId));
            return HttpSender.post(context, getSessionUrl(), params);
        } catch (Throwable e) {
            Logger.error(e);
        }
        return null;
    }
}
