package net.telvitia.android.download2;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;

import net.telvitia.android.app.cache.CacheEntry;
import net.telvitia.android.app.cache.CacheManager;
import net.telvitia.android.app.cache.download.DownloadFileInfo;
import net.telvitia.android.app.model.AppItem;
import net.telvitia.android.common.cache.PathResolver;
import net.telvitia.android.common.log.Logger;
import net.telvitia.android.download.task.DownloadPathResolver;
import net.telvitia.android.download.task.DownloadTask;
import net.telvitia.android.download.task.TaskListener;
import net.telvitia.android.download.task.UrlResolver;
import net.telvitia.android.download.task2.AbstractDownloadListener;

/**
 * Downloads app packages. Each download shows a notification under its NotificationState id; when
 * the file is ready the install session is kept for InstallSessionChecker and the installer opens.
 * A download that ends canceled, or whose web page never offers a file, removes its notification
 * and opens nothing.
 */
public class NetworkDispatcher extends AbstractDownloadListener implements TaskListener, DownloadPathResolver {
    private static NetworkDispatcher instance;
    /**
     * Keyed by task key, which is the trimmed URL the download was started with.
     */
    private HashMap<String, AppItem> items = new HashMap<String, AppItem>();
    private HashMap<String, NotificationState> states = new HashMap<String, NotificationState>();

    private NetworkDispatcher(Context context) {
        super(context);
        // Hears its own progress events to update the notification.
        register(this);
    }

    public static synchronized NetworkDispatcher getInstance(Context context) {
        if (instance == null) {
            instance = new NetworkDispatcher(context);
        }
        return instance;
    }

    /**
     * Starts the download of the item's package; listener (a TaskListener, may be null) hears the
     * events of this downloader's tasks.
     */
    public void dispatch(AppItem item, TaskListener listener) {
        try {
            register(listener);
            String url = item.getAppInfo().getDownloadInfo().getUrl().trim();
            items.put(url, item);
            if (!states.containsKey(url)) {
                states.put(url, new NotificationState());
            }
            showNotification(url, "0%", 0, true, null);
            if (!startDownload(url)) {
                end(url);
            }
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    private DownloadFileInfo getFileInfo(DownloadTask task) {
        AppItem item = items.get(task.getKey());
        return item != null ? item.getAppInfo().getFileInfo() : null;
    }

    @Override
    protected PathResolver getFileCache(DownloadTask task) {
        DownloadFileInfo info = getFileInfo(task);
        if (info != null && !TextUtils.isEmpty(info.getPath())) {
            return new PathResolver(new File(info.getPath()));
        }
        File dir = context.getExternalFilesDir("download");
        return new PathResolver(dir != null ? dir : new File(context.getFilesDir(), "download"));
    }

    @Override
    protected DownloadPathResolver getPathResolver() {
        return this;
    }

    @Override
    public String resolvePath(DownloadTask task, String name) {
        DownloadFileInfo info = getFileInfo(task);
        if (info != null && !TextUtils.isEmpty(info.getName())) {
            return info.getName();
        }
        return UrlResolver.getPathResolver().resolvePath(task, name);
    }

    private void showNotification(String key, String text, int percent, boolean ongoing, PendingIntent intent) {
        try {
            AppItem item = items.get(key);
            NotificationState state = states.get(key);
            if (item == null || state == null) {
                return;
            }
            Notification.Builder builder = new Notification.Builder(context)
                    .setSmallIcon(ongoing ? android.R.drawable.stat_sys_download : android.R.drawable.stat_sys_download_done)
                    .setContentTitle(item.getTitle())
                    .setContentText(text)
                    .setOngoing(ongoing);
            if (ongoing) {
                builder.setProgress(100, percent, false);
            }
            if (intent != null) {
                builder.setContentIntent(intent);
            }
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            nm.notify(state.getNotificationId(), builder.build());
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    /**
     * Keeps the install session of the item under its package name, then opens the installer.
     */
    private void install(DownloadTask task, File file) {
        String key = task.getKey();
        AppItem item = items.get(key);
        NotificationState state = states.get(key);
        if (item == null || state == null || file == null) {
            return;
        }
        try {
            CacheEntry entry = new CacheEntry(item.getAppInfo().getPackageName(), StateHolder.getInstance());
            // InstallSessionChecker deletes this file once the package is added.
            entry.setFilePath(file.getAbsolutePath());
            entry.setDetail(item.getAccount());
            entry.setValue(state);
            entry.setTimestamp(System.currentTimeMillis());
            CacheManager.getInstance(context).putEntry(context, entry);
        } catch (Throwable e) {
            Logger.error(e);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        showNotification(key, "下载完成，点击安装", 100, false, PendingIntent.getActivity(context, state.getNotificationId(), intent, 0));
        items.remove(key);
        states.remove(key);
        try {
            context.startActivity(intent);
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    private void end(String key) {
        NotificationState state = states.remove(key);
        items.remove(key);
        if (state != null) {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            nm.cancel(state.getNotificationId());
        }
    }

    /**
     * Done: the downloaded file passed verification.
     */
    @Override
    protected void onComplete(DownloadTask task, File file) {
        install(task, file);
    }

    /**
     * Saved: the file was already there and passed validation.
     */
    @Override
    protected void onCached(DownloadTask task, File file) {
        install(task, file);
    }

    /**
     * Started: the download thread starts; the notification stays.
     */
    @Override
    protected void onStarted(DownloadTask task) {
        Logger.debug("download", "started:%s", task.getKey());
    }

    /**
     * Canceled: the download failed or could not start.
     */
    @Override
    protected void onCanceled(DownloadTask task) {
        end(task.getKey());
    }

    @Override
    public void onTaskProgress(DownloadTask task, long total, long downloaded, int percent, long speed) {
        showNotification(task.getKey(), percent + "%", percent, true, null);
    }

    @Override
    public void onTaskStart(DownloadTask task) {
    }

    @Override
    public void onTaskComplete(DownloadTask task, File file) {
    }

    @Override
    public void onTaskError(DownloadTask task) {
    }

    @Override
    public void onTaskCached(DownloadTask task, File file) {
    }
}
