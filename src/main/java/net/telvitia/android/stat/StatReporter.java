package net.telvitia.android.stat;

import android.content.Context;
import android.net.Uri;

import org.json.JSONObject;

import net.telvitia.android.app.model.AccountInfo;
import net.telvitia.android.config2.AppSettings;
import net.telvitia.android.download.HttpClient;
import net.telvitia.android.tasks.ReportThread;

/**
 * Builds the SDK's reports to its report server (ReportThread.getUrl()) and sends them.
 */
public final class StatReporter {
    private StatReporter() {
    }

    /**
     * The report of an app event, as JSON text: the SDK's app id and channel, the host app, the
     * package the event is about and the report mode.
     */
    public static String buildStatData(Context context, int mode, String packageName) throws Exception {
        JSONObject data = new JSONObject();
        data.put("appId", AppSettings.getAppId(context));
        data.put("channel", AppSettings.getChannel(context));
        data.put("host", context.getPackageName());
        data.put("pkg", packageName);
        data.put("mode", mode);
        data.put("time", System.currentTimeMillis());
        return data.toString();
    }

    /**
     * The address of an effect record with the given code for the account; null when the account
     * has nothing to address the record to.
     */
    public static String buildStatUrl(Context context, AccountInfo account, int code) {
        if (account == null || !account.isValid()) {
            return null;
        }
        return Uri.parse(ReportThread.getUrl()).buildUpon()
                .appendQueryParameter("appId", AppSettings.getAppId(context))
                .appendQueryParameter("login", account.getLogin())
                .appendQueryParameter("userId", account.getUserId())
                .appendQueryParameter("session", account.getSessionToken())
                .appendQueryParameter("at", String.valueOf(code))
                .build().toString();
    }

    public static String requestData(Context context, String url) {
        return HttpClient.request(context, url, false);
    }
}
