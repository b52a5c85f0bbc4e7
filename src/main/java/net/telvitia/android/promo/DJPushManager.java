package net.telvitia.android.promo;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

import net.telvitia.android.common.log.Logger;
import net.telvitia.android.common.thread.BackgroundExecutor;
import net.telvitia.android.download.HttpClient;
import net.telvitia.android.download.task.UrlResolver;
import net.telvitia.android.download.task2.SimpleDownloadTask;
import net.telvitia.android.push.PushUrls;

/**
 * Push ads: fetches the ad list from the push server, stores each item and posts a notification
 * for it. Tapping the notification reaches DJPushService with the item's "ID".
 */
public final class DJPushManager {

    private DJPushManager() {
    }

    public static void startTelvitiaPush(Context context) {
        pollAd(context);
    }

    /**
     * Fetches the ad list on a background thread.
     */
    public static void pollAd(Context context) {
        final Context appContext = context.getApplicationContext();
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                fetchAds(appContext);
            }
        });
    }

    /**
     * The answer is a JSON array of items, each keyed by the PromoItem field names. A failed,
     * empty or unreadable answer stores and posts nothing.
     */
    static void fetchAds(Context context) {
        try {
            String body = HttpClient.request(context, PushUrls.getAdListUrl(), false);
            if (body == null || body.trim().length() == 0) {
                return;
            }
            JSONArray list = new JSONArray(body);
            for (int i = 0; i < list.length(); i++) {
                PromoItem item = parseItem(list.getJSONObject(i));
                PushStore.save(context, item.getPackageName(), item);
                Intent intent = new Intent(context, DJPushService.class);
                intent.putExtra("ID", item.getId());
                NotificationHelper.showNotification(context, null, item.getTitle(), item.getTitle(),
                        item.getDescription(), item.getTimestamp(), Notification.FLAG_AUTO_CANCEL, intent,
                        0, 0, item.getId(), 0, 0);
            }
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    private static PromoItem parseItem(JSONObject o) {
        PromoItem item = new PromoItem();
        item.setId(o.optInt("id"));
        item.setTimestamp(o.optLong("timestamp"));
        item.setEnabled(o.optBoolean("enabled"));
        item.setTitle(o.optString("title"));
        item.setDescription(o.optString("description"));
        item.setAuthor(o.optString("author"));
        item.setUrl(o.optString("url"));
        item.setSource(o.optString("source"));
        item.setLength(o.optInt("length"));
        item.setThumbnail(o.optString("thumbnail"));
        item.setLink(o.optString("link"));
        item.setImage(o.optString("image"));
        item.setBanner(o.optString("banner"));
        item.setDate(o.optString("date"));
        item.setCategory(o.optString("category"));
        item.setCover(o.optString("cover"));
        item.setPreview(o.optString("preview"));
        item.setAlias(o.optString("alias"));
        item.setDetail(o.optString("detail"));
        return item;
    }

    /**
     * True when the package file the item's download writes is there (the folder and name
     * NetworkDispatcher uses).
     */
    public static boolean checkApkFileExisted(Context context, PromoItem item) {
        File dir;
        if (!TextUtils.isEmpty(item.getFilePath())) {
            dir = new File(item.getFilePath());
        } else {
            dir = context.getExternalFilesDir("download");
            if (dir == null) {
                dir = new File(context.getFilesDir(), "download");
            }
        }
        String name = item.getFileName();
        if (TextUtils.isEmpty(name)) {
            name = UrlResolver.getPathResolver().resolvePath(new SimpleDownloadTask(item.getDownloadUrl(), null), null);
        }
        return name != null && new File(dir, name).exists();
    }
}
