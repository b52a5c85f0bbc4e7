/*
 * Sends SDK messages to android.util.Log at five levels. Each level takes a throwable, a format
 * with arguments under the base tag, or a sub-tag plus a format. All formatting goes through
 * format, which never throws, so a bad pattern cannot break the caller.
 */
package net.telvitia.android.common.log;

import android.util.Log;

import java.util.Locale;

/**
 * The SDK's internal log, written to android.util.Log. Messages with arguments are formatted with
 * String.format; a message that does not format is written as it is.
 */
public final class Logger {
    private static final String TAG = "Telvitia";

    private Logger() {
    }

    public static String format(String fmt, Object... args) {
        // With no arguments the text is not formatted, so a lone percent sign is kept; a null fmt
        // becomes the text null.
        if (fmt == null || args == null || args.length == 0) {
            return String.valueOf(fmt);
        }
        try {
            return String.format(Locale.US, fmt, args);
        } catch (Throwable err) {
            // A mismatched pattern, such as %d given a string, falls back to the raw pattern.
            return fmt;
        }
    }

    private static String tag(String tag) {
        // Sub-tags nest under the base tag, so cache gives Telvitia.cache; a null or empty tag
        // gives the base tag.
        return tag == null || tag.length() == 0 ? TAG : TAG + "." + tag;
    }

    public static void debug(Throwable thr) {
        Log.d(TAG, "", thr);
    }

    public static void debug(String fmt, Object... args) {
        Log.d(TAG, format(fmt, args));
    }

    public static void debug(String tag, String fmt, Object... args) {
        Log.d(tag(tag), format(fmt, args));
    }

    public static void info(Throwable thr) {
        Log.i(TAG, "", thr);
    }

    public static void info(String fmt, Object... args) {
        Log.i(TAG, format(fmt, args));
    }

    public static void info(String tag, String fmt, Object... args) {
        Log.i(tag(tag), format(fmt, args));
    }

    public static void warn(Throwable thr) {
        Log.w(TAG, "", thr);
    }

    public static void warn(String fmt, Object... args) {
        Log.w(TAG, format(fmt, args));
    }

    public static void warn(String tag, String fmt, Object... args) {
        Log.w(tag(tag), format(fmt, args));
    }

    public static void error(Throwable thr) {
        Log.e(TAG, "", thr);
    }

    public static void error(String fmt, Object... args) {
        Log.e(TAG, format(fmt, args));
    }

    public static void error(String tag, String fmt, Object... args) {
        Log.e(tag(tag), format(fmt, args));
    }

    /**
     * log and trace both write at verbose level.
     */
    public static void log(Throwable thr) {
        Log.v(TAG, "", thr);
    }

    public static void log(String fmt, Object... args) {
        Log.v(TAG, format(fmt, args));
    }

    public static void log(String tag, String fmt, Object... args) {
        Log.v(tag(tag), format(fmt, args));
    }

    public static void trace(Throwable thr) {
        Log.v(TAG, "", thr);
    }

    /**
     * debugError and debugFormat write exactly as debug(Throwable) and debug(String, Object...)
     * do.
     */
    public static void debugError(Throwable thr) {
        Log.d(TAG, "", thr);
    }

    public static void debugFormat(String fmt, Object... args) {
        Log.d(TAG, format(fmt, args));
    }
}
