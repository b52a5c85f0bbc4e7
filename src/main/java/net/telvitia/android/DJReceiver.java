/*
 * Wakes the SDK on connectivity changes and screen unlocks. When the network is available, it
 * schedules an immediate TIPS alarm to DJPushService tagged with the trigger. It then initialises
 * the SDK from the stored key if it is not yet configured, and polls for ads unless the test-mode
 * rule blocks it. Any error in onReceive is logged.
 */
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
   * FROM is 1 when called from the connectivity branch and 2 from the unlock branch.
   */
  protected static final void scheduleTipsAlarm(Context context, int from)
  {
    AlarmManager alarmManager = (AlarmManager)context.getSystemService("alarm");
    Intent intent = new Intent(context, DJPushService.class);
    intent.putExtra("TYPE", "TIPS");
    intent.putExtra("FROM", from);
    // Request code 17999 with FLAG_UPDATE_CURRENT makes every call reuse one PendingIntent and
    // overwrite its FROM extra. Cancelling first drops any alarm still pending before the new one
    // is set.
    PendingIntent pendingIntent = PendingIntent.getService(context, 17999, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    alarmManager.cancel(pendingIntent);
    // At the current time, so the alarm fires immediately.
    alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), pendingIntent);
  }
  
  // Returns false only when the SDK was not yet configured and the manifest's key was used to initialise it.
  private static final boolean initFromManifestKey(Context context)
  {
    // The stored key is read only while the SDK is not configured. A missing key, a key of another
    // length or an exception all fall through to true.
    if (!AppSettings.isConfigured(context)) {
      try
      {
        String appKey = AppSettings.getAppKey(context);
        boolean testMode = AppSettings.isTestModeEnabled(context);
        if ((appKey != null) && (appKey.length() == 32))
        {
          // Uses the same split as DJManager.init: the first 16 characters as the app id and the
          // last 16 as the secret.
          DJManager.initSdk(context, appKey.substring(0, 16), appKey.substring(16, 32), testMode);
          return false;
        }
      }
      catch (Throwable e)
      {
        Logger.error(e);
      }
    }
    return true;
  }
  
  @Override
  public final void onReceive(Context context, Intent intent)
  {
    try
    {
      String action = intent.getAction();
      if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action))
      {
        Logger.debug("mosida", "联网状态改变", new Object[0]);
        if (NetworkChecker.isAvailable(context))
        {
          Logger.debug("mosida", "网络可用，进入Service", new Object[0]);
          scheduleTipsAlarm(context, 1);
          boolean initSkipped = initFromManifestKey(context);
          // Polls unless test mode is on and no initialisation from the manifest's key happened in
          // this call.
          if ((!AppSettings.isTestMode()) || (!initSkipped)) {
            DJPushManager.pollAd(context);
          }
        }
      }
      // Unlike the connectivity branch, initialisation and polling here run even when the network
      // is down; only the alarm waits for it. Polling follows the same test-mode rule.
      if ("android.intent.action.USER_PRESENT".equals(action))
      {
        Logger.debug("mosida", "屏幕解锁", new Object[0]);
        if (NetworkChecker.isAvailable(context)) {
          scheduleTipsAlarm(context, 2);
        }
        boolean initSkipped = initFromManifestKey(context);
        if ((!AppSettings.isTestMode()) || (!initSkipped)) {
          DJPushManager.pollAd(context);
        }
      }
    }
    catch (Throwable e)
    {
      SdkLogger.error(e);
    }
  }
}
