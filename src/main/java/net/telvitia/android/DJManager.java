/*
 * The SDK's public entry point: a process-wide singleton bound to the application context. It
 * accepts a 32-character key, a channel id and a debug flag, and offers online config lookups.
 * Initialisation splits the key into an app id and a secret, stores them with the test-mode flag
 * in AppSettings, and only then starts SdkInitializer. Both init paths catch every error, so a bad
 * key never throws to the caller.
 */
package net.telvitia.android;

import android.content.Context;

import net.telvitia.android.config2.AppSettings;
import net.telvitia.android.startup.SdkInitializer;
import net.telvitia.android.online.config.OnlineConfigFetcher;
import net.telvitia.android.download.StringCallback;
import net.telvitia.android.dev.ConfigFetcher;
import net.telvitia.android.common.log.Logger;
import net.telvitia.android.util.log.SdkLogger;

public final class DJManager
{
  public static final String TAG = "TelvitiaSDK";
  /**
   * Created lazily by getInstance; once set, it is never replaced.
   */
  private static DJManager ins;
  private Context cxt;
  /**
   * Static switch for install tips, true until the setter changes it. It lives only in memory
   * here.
   */
  private static boolean 通知栏提示当前的安装过的应用是否需要使用 = true;
  
  /**
   * Keeps the application context, so the singleton does not hold on to an Activity passed in.
   */
  private DJManager(Context context)
  {
    this.cxt = context.getApplicationContext();
  }
  
  /**
   * Static form of initWithAppKey, callable without an instance. The receiver uses it with the
   * manifest's key.
   */
  protected static void initSdk(Context cxt, String appId, String appKey, boolean testMode)
  {
    try
    {
      AppSettings.setAppId(cxt, appId);
      AppSettings.setAppSecret(cxt, appKey);
      AppSettings.setTestMode(testMode);
      SdkInitializer.start(cxt);
    }
    catch (Throwable e)
    {
      Logger.error(e);
    }
  }
  
  /**
   * Runs the same sequence as initSdk, but on the stored application context. SdkInitializer
   * starts only after the id, secret and mode are written.
   */
  private void initWithAppKey(String appId, String appKey, boolean testMode)
  {
    try
    {
      AppSettings.setAppId(this.cxt, appId);
      AppSettings.setAppSecret(this.cxt, appKey);
      AppSettings.setTestMode(testMode);
      SdkInitializer.start(this.cxt);
    }
    catch (Throwable e)
    {
      Logger.error(e);
    }
  }
  
  /**
   * The context is checked only on the first call. Later calls return the existing instance and
   * ignore the argument, even a null one. synchronized stops two first calls from creating two
   * instances.
   */
  public static synchronized DJManager getInstance(Context cxt)
  {
    if (ins == null)
    {
      if (cxt == null) {
        throw new NullPointerException("context is null");
      }
      ins = new DJManager(cxt);
    }
    return ins;
  }
  
  public static boolean getTipsDisplayOnNotificationAfterInstall()
  {
    return 通知栏提示当前的安装过的应用是否需要使用;
  }
  
  public static void setTipsDisplayOnNotificationAfterInstall(boolean display)
  {
    通知栏提示当前的安装过的应用是否需要使用 = display;
  }
  
  /**
   * Creates a ConfigFetcher with the callback and starts it, then returns at once. An error from
   * construction or start is logged.
   */
  public void asyncGetConfig(String key, StringCallback callback)
  {
    try
    {
      new ConfigFetcher(this.cxt, callback, key).start();
      return;
    }
    catch (Throwable e)
    {
      SdkLogger.error(e);
    }
  }
  
  /**
   * A null or empty key only logs, and so does a key of any length other than 32. Any exception is
   * swallowed without logging.
   */
  public void init(String appKey, boolean testMode)
  {
    try
    {
      if ((appKey == null) || (appKey.equals("")))
      {
        SdkLogger.log("Telvitia appKey is illegal.");
      }
      else
      {
        // The 32-character key holds the app id and the app secret, 16 characters each.
        if (appKey.length() != 32)
        {
          SdkLogger.log("Telvitia appKey is illegal.");
          return;
        }
        
        // Characters 0 to 15 become the app id and characters 16 to 31 become the secret.
        initWithAppKey(appKey.substring(0, 16), appKey.substring(16, 32), testMode);
      }
    }
    catch (Throwable e) {}
  }
  
  /**
   * A non-empty channel id is stored through AppSettings.setAppKey; a null or empty one only logs.
   */
  public void initChannelId(String channelId)
  {
    try
    {
      if ((channelId != null) && (!channelId.equals(""))) {
        AppSettings.setAppKey(this.cxt, channelId);
      } else {
        SdkLogger.log("Telvitia channelId is illegal");
      }
    }
    catch (Exception e)
    {
      Logger.error(e);
    }
  }
  
  public void setEnableDebugLog(boolean enabled)
  {
    SdkLogger.setDebug(enabled);
  }
  
  /**
   * Returns defaultValue unchanged if the fetch throws; otherwise returns whatever the fetcher
   * gave.
   */
  public String syncGetConfig(String key, String defaultValue)
  {
    try
    {
      defaultValue = OnlineConfigFetcher.getOnlineConfig(this.cxt, key, defaultValue);
    }
    catch (Throwable e)
    {
      SdkLogger.error(e);
    }
    return defaultValue;
  }
}
