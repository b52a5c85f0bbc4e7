/*
 * Posts an auto-cancelling notice titled with the installed app's label under the given
 * notification id, which replaces the download's notification. Tapping it starts the app's launch
 * activity when the package has one.
 */
package net.telvitia.android.download2;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import net.telvitia.android.common.log.Logger;

/**
 * Replaces a download's notification, once its app is installed, with one that opens the app.
 */
public class InstallNotifier {
    public static void showTip(Context context, int notificationId, String packageName) {
        try {
            PackageManager pm = context.getPackageManager();
            // The package name is the fallback title when the label cannot be read, for example
            // when the package is not found.
            CharSequence label = packageName;
            try {
                label = pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0));
            } catch (Throwable t) {
                Logger.warn(t);
            }
            Notification.Builder builder = new Notification.Builder(context)
                    .setSmallIcon(android.R.drawable.stat_sys_download_done)
                    .setContentTitle(label)
                    .setContentText("安装完成，点击打开")
                    .setAutoCancel(true);
            Intent launch = pm.getLaunchIntentForPackage(packageName);
            if (launch != null) {
                // The notification id also serves as the PendingIntent request code, which keeps
                // the intents of different notifications apart.
                builder.setContentIntent(PendingIntent.getActivity(context, notificationId, launch, 0));
            }
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            nm.notify(notificationId, builder.build());
        } catch (Throwable t) {
            Logger.error(t);
        }
    }
}
