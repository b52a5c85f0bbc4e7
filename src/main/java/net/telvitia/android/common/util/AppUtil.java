package net.telvitia.android.common.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Starts installed apps and puts their shortcut on the home screen.
 */
public final class AppUtil {
    private AppUtil() {
    }

    /**
     * Starts the launch activity of the package with the given intent flags; false when the
     * package has none.
     */
    public static boolean startApp(Context context, String packageName, int flags) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (launch == null) {
            return false;
        }
        launch.addFlags(flags);
        context.startActivity(launch);
        return true;
    }

    public static boolean openApp(Context context, String packageName) {
        return startApp(context, packageName, Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /**
     * Asks the launcher to add a shortcut that opens the package, under its label and icon.
     */
    public static void createShortcut(Context context, String packageName) throws PackageManager.NameNotFoundException {
        PackageManager pm = context.getPackageManager();
        Intent launch = pm.getLaunchIntentForPackage(packageName);
        if (launch == null) {
            return;
        }
        ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, String.valueOf(info.loadLabel(pm)));
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(context.createPackageContext(packageName, 0), info.icon));
        shortcut.putExtra("duplicate", false);
        context.sendBroadcast(shortcut);
    }
}
