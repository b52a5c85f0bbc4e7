/*
 * Handles package broadcasts. On an install it parses the package name from the intent data,
 * attaches an InstallSessionChecker for that package to an intent, and starts DJService with it.
 * On a removal it only logs the data string. Every step has its own catch, and an outer catch logs
 * the rest, so no exception leaves onReceive.
 */
package net.telvitia.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.telvitia.android.download2.InstallSessionChecker;
import net.telvitia.android.common.log.Logger;
import net.telvitia.android.util.log.SdkLogger;
import net.telvitia.android.util.parse.PackageNameParser;

public class DAReceiver
  extends BroadcastReceiver
{
  /**
   * Counts the receivers constructed in this process; each instance keeps its own number for the
   * install debug log.
   */
  private  static int instanceCount = 0;
  private int instanceId;
  
  public DAReceiver()
  {
    this.instanceId = ++instanceCount;
  }
  
  @Override
  public final void onReceive(Context context, Intent intent)
  {
    try
    {
      String action = intent.getAction();
      if ("android.intent.action.PACKAGE_ADDED".equals(action))
      {
        // For these broadcasts the scheme-specific part of the data URI carries the package name.
        // A null parse result ends handling without starting the service.
        final String packageName = PackageNameParser.parse(intent.getData().getSchemeSpecificPart());
        if (packageName == null) {
          return;
        }
        try
        {
          Logger.debug("app", "[->%d]安装新的App:%s", this.instanceId, packageName);
        }
        catch (Throwable e) {}
        try
        {
          // A failure while building the checker or starting the service is logged, and handling
          // ends there.
          InstallSessionChecker checker = new InstallSessionChecker(packageName);
          Intent serviceIntent = new Intent(context, DJService.class);
          checker.attachTo(serviceIntent);
          context.startService(serviceIntent);
        }
        catch (Throwable e)
        {
          try
          {
            SdkLogger.error(e);
            return;
          }
          catch (Throwable ignored) {}
        }
        return;
      }
      if ("android.intent.action.PACKAGE_REMOVED".equals(action))
      {
        try
        {
          SdkLogger.log("Uninstall Package:" + intent.getDataString());
        }
        catch (Throwable e)
        {
          SdkLogger.error(e);
        }
      }
      return;
    }
    catch (Throwable e)
    {
      SdkLogger.error(e);
    }
  }
}
