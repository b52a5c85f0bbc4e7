/*
 * Keeps process-wide static copies of app identity settings, loaded lazily from preference storage
 * through AppPrefs, from manifest metadata through ManifestReader, or from PackageManager package
 * info. Most getters fill their static field on first use and reuse it afterwards, while setters
 * trim input and store non-blank values in both the field and preferences. Errors are caught
 * inside each method, so callers get the cached value, a default or false rather than an
 * exception. isConfigured builds on getAppId and getAppSecret.
 */
package net.telvitia.android.config2;

import android.content.Context;

import net.telvitia.android.common.log.Logger;
import net.telvitia.android.common.meta.ManifestReader;

public class AppSettings
{
    /**
     * Name of the manifest metadata entry that getAppKey looks up.
     */
    static String appKeyName() {
        try {
            return "TELVITIA_APPKEY";
        } catch(Throwable err) {}
        return null;
    }

    /**
     * Name of the manifest entry getChannel falls back to when preferences hold no channel.
     */
    static String channelKey() {
        try {
            return "TELVITIA_CHANNEL";
        } catch(Throwable err) {}
        return null;
    }

    /**
     * Name of the integer manifest entry read by isTestModeEnabled.
     */
    static String testModeKey() {
        try {
            return "TELVITIA_TESTMODE";
        } catch(Throwable err){}
        return null;
    }

    // Some well-known settings that are stored in the preference storage.

    private static String extraId;
    /**
     * A null field means the value has not been read yet. An empty value is read again on every
     * call, so a value stored later still shows up. A non-empty value is kept for the life of the
     * process.
     */
    public static String getExtraId(Context _context)  {
        try {
            if(extraId == null) {
                extraId = AppPrefs.read(_context, "", "", "", null );
            } else if(extraId.length() > 0) {

            } else {
                // Empty value: read it again from the preferences.
                extraId = AppPrefs.read(_context, "", "", "", null );
            }
            return extraId;
        } catch(Throwable _err )
        {
            Logger.trace(_err);
            return extraId;
        }
    }

    private static String appId = null;
    /**
     * Uses the same caching rule as getExtraId. On an error it logs and returns whatever is
     * cached, which may be null.
     */
    public static String getAppId(Context _context) {
        try {
            if(appId == null) {
                appId = AppPrefs.read(_context, "", "", "", null );
            } else if(appId.length() == 0) {
                // Got to refresh and see what we got otherwise cached is taken always.
                appId = AppPrefs.read(_context, "", "", "", null );
                Logger.info("get appid from sharedpreferences:" + appId);
            }
        } catch(Throwable _err ) {
            Logger.error(_err);
        }
        return appId;
    }
    /**
     * Null or whitespace-only ids are ignored, so a blank never overwrites a stored id. For
     * example, "  abc " is stored as "abc" in both the field and preferences.
     */
    public static void setAppId(Context _context, String _id) {
        try {
            if((_id != null) && ((_id = _id.trim()).length() > 0)) {
                appId = _id;
                AppPrefs.write(_context, "", "", _id, "");
            }
        } catch(Throwable _err) {}
    }

    private static String appSecret = null;
    /**
     * A non-empty cached secret is returned at once. A null or empty one is read from preferences,
     * and the log line leaves out the secret itself.
     */
    public static String getAppSecret(Context _context) {
        try {
             if(appSecret != null && appSecret.length() > 0) {
                 return appSecret;
             } else if(appSecret == null) {
                appSecret = AppPrefs.read(_context, "", "", "", null );
                 Logger.info("get appsecret from sharedpreferences");
            } else if(appSecret.length() <= 0) {
                 appSecret = AppPrefs.read(_context, "", "", "", null );
                 Logger.info("get appsecret from sharedpreferences");
             }
            return appSecret;
        } catch(Throwable _err ) {
            Logger.error(_err);
        }
         return appSecret;
    }
    /**
     * Trims the secret and skips blank or null input, just like setAppId.
     */
    public static void setAppSecret(Context _context, String _secret) {
         try { if(_secret != null) {
             if((_secret = _secret.trim()).length() > 0) {
                 appSecret = _secret;
                 AppPrefs.write(_context, "", "", _secret, "");
             }
         }
         } catch(Throwable _err) {}
    }

    private static String appKey = "";
    /**
     * Reads the manifest on every call instead of using the static field. It returns "" when the
     * entry is missing or the read fails.
     */
    public static String getAppKey(Context _context) {
        String key = "";
        try {
            key = ManifestReader.getString(_context, appKeyName(), "" );
        } catch(Throwable _err) {}
        return key;
    }
    /**
     * Whitespace-only keys trim to length zero and are skipped.
     */
    public static void setAppKey(Context _context, String _key) {
        try {if(_key != null) {
            if(! _key.equals("")) {
                if((_key = _key.trim()).length() > 0) {
                    appKey = _key;
                    AppPrefs.write(_context, "", "", _key, "");
                }
            }
        } } catch(Throwable _err) {}
    }

    /**
     * -1 marks a value not yet loaded. A null context returns -1 without caching, so a later call
     * that has a context can still load the real version.
     */
    private static int versionCode = -1;
    public static int getVersionCode(Context _context)      {
         try{
        if(versionCode < 0) {
            if(_context == null) return versionCode;
            versionCode = _context.getPackageManager().getPackageInfo(_context.getPackageName(), 0).versionCode;
        } } catch(Throwable _err){}
        return versionCode;
    }

    private static String versionName = null;
    public static String getVersionName(Context _context) {
        try { if(versionName == null) {
            if(_context == null) return versionName;
            versionName = _context.getPackageManager().getPackageInfo(_context.getPackageName(), 0).versionName;
        } } catch(Throwable _err){}
        return versionName;
    }

    private static String channel = "";

    /**
     * Preferences are checked first and the manifest second. If both are empty the field stays ""
     * and the lookup runs again on the next call.
     */
    public static String getChannel(Context _context) {
        try {
            if((channel == null) || channel.equals("")) {
                channel = AppPrefs.read(_context, "", "", "",null);
                if((channel == null) || channel.equals("")) {
                    channel = ManifestReader.getString(_context, channelKey(), "");
                }
            }
            return channel;
        } catch(Throwable _err) {
            Logger.error(_err);
        }
        return channel;
    }

    /**
     * Set only in memory through setTestMode. It is separate from the manifest flag that
     * isTestModeEnabled reads.
     */
    private static boolean testMode = false;
    public static void setTestMode(boolean _testMode) {
        testMode = _testMode;
    }
    /**
     * Reads the manifest on each call. Any non-zero value, such as 1, counts as enabled, while a
     * missing entry (default 0) or an error gives false.
     */
    public static boolean isTestModeEnabled(Context _context) {
        try {
            int testMode = ManifestReader.getInt(_context, testModeKey(), 0);
            return testMode != 0;
        } catch(Throwable _err){ return false;}
    }

    public static boolean isTestMode() {
        return testMode;
    }

    /**
     * Calling this can fill the appId and appSecret caches as a side effect. The app counts as
     * configured only when both values are non-empty.
     */
    public static boolean isConfigured(Context _context) {
        try {
            String appId = AppSettings.getAppId(_context);
            String appSecret = AppSettings.getAppSecret(_context);
            return (appId != null) && (appId.length() > 0) && (appSecret != null) && (appSecret.length() > 0);
        } catch(Throwable _err){ return false;}
    }
}
