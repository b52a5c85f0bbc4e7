/*
 * Static wrappers over Android's Log that format with Logger.format and write under one tag. Info
 * and warning lines always go out; debug lines go out only while the process-wide flag is on, and
 * it starts off.
 */
package net.telvitia.android.util.log;

import android.util.Log;

import net.telvitia.android.DJManager;
import net.telvitia.android.common.log.Logger;

/**
 * The SDK's user-facing log, under DJManager.TAG. Its debug lines are written only after
 * setDebug(true).
 */
public final class SdkLogger {
    private static boolean debug = false;

    private SdkLogger() {
    }

    public static void setDebug(boolean enabled) {
        debug = enabled;
    }

    public static void log(String fmt, Object... args) {
        Log.i(DJManager.TAG, Logger.format(fmt, args));
    }

    public static void debug(String fmt, Object... args) {
        if (debug) {
            Log.d(DJManager.TAG, Logger.format(fmt, args));
        }
    }

    public static void warn(String fmt, Object... args) {
        Log.w(DJManager.TAG, Logger.format(fmt, args));
    }

    public static void error(Throwable thr) {
        // Empty message; the throwable's stack trace carries the content.
        Log.e(DJManager.TAG, "", thr);
    }
}
