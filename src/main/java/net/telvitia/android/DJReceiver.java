package net.telvitia.android;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.telvitia.android.config2.AppSettings;
import net.telvitia.android.promo.DJPushManager;
import net.telvitia.android.promo.DJPushService;
import net.telvitia.android.common.log.Logger;
import net.telvitia.android.util.log.SdkLogger;
import net.telvitia.android.download.NetworkChecker;

public class DJReceiver
  extends BroadcastReceiver
{
  /**
   * Cancelling first and reusing request code 17999 with FLAG_UPDATE_CURRENT means a new call
   * replaces any pending tips alarm. FROM is 1 for a connectivity change and 2 for an unlock.
   */
  protected static final void scheduleTipsAlarm(Context paramContext, int paramInt)
  {
    AlarmManager localAlarmManager = (AlarmManager)paramContext.getSystemService("alarm");
    Intent localIntent = new Intent(paramContext, DJPushService.class);
    localIntent.putExtra("TYPE", "TIPS");
    localIntent.putExtra("FROM", paramInt);
    PendingIntent localPendingIntent = PendingIntent.getService(paramContext, 17999, localIntent, 134217728);
    localAlarmManager.cancel(localPendingIntent);
    // RTC_WAKEUP at the current time, so the alarm fires immediately.
    localAlarmManager.set(0, System.currentTimeMillis(), localPendingIntent);
  }
  
  // Returns false only when the SDK was not yet configured and the manifest's key was used to initialise it.
  private static final boolean initFromStoredKey(Context paramContext)
  {
    boolean bool2 = false;
    if (!AppSettings.isConfigured(paramContext)) {
      try
      {
        String str = AppSettings.getAppKey(paramContext);
        boolean bool1 = AppSettings.isTestModeEnabled(paramContext);
        // Same 32-character layout as DJManager.init: the first 16 characters are the app id and
        // the last 16 the secret.
        if ((str != null) && (str.length() == 32))
        {
          DJManager.initSdk(paramContext, str.substring(0, 16), str.substring(16, 32), bool1);
          return bool2;
        }
      }
      catch (Throwable localThrowable)
      {
        Logger.error(localThrowable);
      }
    }
    return true;
  }
  
  @Override
  public final void onReceive(Context paramContext, Intent paramIntent)
  {
    try
    {
      String str = paramIntent.getAction();
      if ("android.net.conn.CONNECTIVITY_CHANGE".equals(str))
      {
        Logger.debug("mosida", "联网状态改变", new Object[0]);
        if (NetworkChecker.isAvailable(paramContext))
        {
          Logger.debug("mosida", "网络可用，进入Service", new Object[0]);
          scheduleTipsAlarm(paramContext, 1);
          boolean bool = initFromStoredKey(paramContext);
          // Polls unless test mode is on and no initialisation from the manifest's key happened in
          // this call.
          if ((!AppSettings.isTestMode()) || (!bool)) {
            DJPushManager.pollAd(paramContext);
          }
        }
      }
      // This is a separate if rather than else-if, but an intent has only one action, so at most
      // one branch runs.
      if ("android.intent.action.USER_PRESENT".equals(str))
      {
        Logger.debug("mosida", "屏幕解锁", new Object[0]);
        // Only the alarm depends on the network; initialisation and polling run regardless.
        if (NetworkChecker.isAvailable(paramContext)) {
          scheduleTipsAlarm(paramContext, 2);
        }
        boolean bool = initFromStoredKey(paramContext);
        if ((!AppSettings.isTestMode()) || (!bool)) {
          DJPushManager.pollAd(paramContext);
        }
      }
    }
    catch (Throwable localThrowable)
    {
      SdkLogger.error(localThrowable);
    }
  }
}
