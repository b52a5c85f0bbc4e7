/*
 * Starts the SDK from a context in three independent steps: it logs a startup banner, registers
 * the package-removal receiver, and launches a background thread that flushes the stores. Each
 * step has its own try block, so a failure in one is logged and the next still runs. A null
 * context skips all three.
 */
package net.telvitia.android.startup;

import android.content.Context;

import net.telvitia.android.common.log.Logger;
import net.telvitia.android.util.log.SdkLogger;
import net.telvitia.android.common.meta.ManifestReader;
import net.telvitia.android.config2.AppSettings;
import net.telvitia.android.tasks.PackageRemovedReceiver;

public class SdkInitializer {

    /**
     * 引导adsdk程序
     */
    public static void start(Context appContext) {
        if (appContext == null) {
            return;
        }
        try {
            logStartup(appContext);
        } catch (Throwable e) {
            Logger.error(e);
        }
        try {
            // register returns early once an instance exists, so repeated start calls do not stack
            // receivers.
            PackageRemovedReceiver.register(appContext);
        } catch (Throwable e) {
            Logger.error(e);
        }

        try {
            // The flushes run on a separate thread, so start returns without waiting for them.
            new StatsUploader(appContext).start();
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    /**
     * Each banner line sits in its own try block, so a value that cannot be read drops only that
     * line, and the outer catch keeps the method from ever throwing.
     */
    private static void logStartup(Context context) {
        try {
            SdkLogger.log("*****");
            // Only the app id is shown; the secret stays out of the log.
            String appId = AppSettings.getAppId(context);
            SdkLogger.log("Example SDK Version: 3.04");
            SdkLogger.log("AppKey : " + appId);
            try {
                SdkLogger.log("应用名 : %s ", new Object[]{ManifestReader.getAppName(context)});
            } catch (Throwable e) {
            }
            try {
                SdkLogger.log("包名 : %s ", new Object[]{context.getPackageName()});
                SdkLogger.log("版本号 : %d ", new Object[]{AppSettings.getVersionCode(context)});
                SdkLogger.log("版本名 : %s ", new Object[]{AppSettings.getVersionName(context)});
            } catch (Throwable et) {
                try {
                    Logger.debugError(et);
                } catch (Throwable e) {
                }
            }
            try {
                SdkLogger.log("是否测试模式 : %s", new Object[]{Boolean.toString(AppSettings.isTestMode())});
            } catch (Throwable e) {
            }

            SdkLogger.log("*****");
        } catch (Throwable t) {
        }
    }
}
