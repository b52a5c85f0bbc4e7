/*
 * Runs the follow-up work for a package's install session. execute parses nothing itself: it looks
 * up the cached session entry for the key parsed in the constructor, and if an entry exists it
 * runs a fixed sequence of steps. The steps send a stats record, delete the stored file, create a
 * shortcut, queue a tip, clear or replace the notification, launch the app, cancel the push
 * notification and delete the session. Most steps sit in their own try block, so one failing step
 * does not stop the next. The tip is shown later by run, which reads the tipText and context
 * fields that execute sets first, so run does nothing unless execute stored a tip.
 */
package net.telvitia.android.download2;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.io.File;

import net.telvitia.android.DJManager;
import net.telvitia.android.app.cache.CacheEntry;
import net.telvitia.android.app.cache.CacheManager;
import net.telvitia.android.data.cache.CacheValue;
import net.telvitia.android.app.model.AccountInfo;
import net.telvitia.android.util.parse.PackageNameParser;
import net.telvitia.android.common.log.Logger;
import net.telvitia.android.common.thread.BackgroundExecutor;
import net.telvitia.android.common.util.AppUtil;
import net.telvitia.android.common.util.DensityUtil;
import net.telvitia.android.promo.NotificationHelper;
import net.telvitia.android.stat.StatReporter;
import net.telvitia.android.tasks.IntentTask;
import net.telvitia.android.ui.tips.TipPopup;

public class InstallSessionChecker extends IntentTask implements Runnable {
    /**
     * Shared across all checkers; each new object takes the next value as its instanceId, so the
     * first one created gets 1. Here the id only tags log lines.
     */
    private static int instanceCount = 0;
    private int instanceId = ++instanceCount;
    private String sessionKey;
    /**
     * Set by execute to the application context and read later by run, so run depends on execute
     * having stored it.
     */
    private Context context;
    /**
     * Stored by execute only when the session entry has tip text; run shows a popup only while
     * this is non-null.
     */
    private String tipText;

    /**
     * If parsing throws, the error is logged and sessionKey stays null, which makes execute skip
     * all work.
     */
    public InstallSessionChecker(String sessionKey) {
        // package name有可能是null。
        try {
            this.sessionKey = PackageNameParser.parse(sessionKey);
        } catch (Throwable throwable) {
            Logger.error(throwable);
        }
    }

    @Override
    public void execute(Context context) {
        long startTime = System.currentTimeMillis();
        // notificationStart and notificationEnd mark stage boundaries. They start at startTime, so
        // an early return reports zero for the stages it never reached.
        long notificationStart = startTime;
        long notificationEnd = startTime;
        long end = startTime;
        try {
            // A null key or null context skips every step; the finally block still logs, with all
            // stage times zero.
            if (sessionKey != null && context != null) {
                // From here on most steps and run use the application context, though the
                // notification cancel and push cancel steps use the passed context.
                this.context = context.getApplicationContext();
                if (this.context != null) {
                    Logger.debug("app", "[%d]检查App安装会话:%s", instanceId, sessionKey);
                    CacheManager cacheManager = CacheManager.getInstance(this.context);
                    // StateHolder is passed as the value factory, so new entries get a
                    // NotificationState value; a null entry ends execute before any step runs.
                    CacheEntry cacheEntry = cacheManager.createEntry(this.context, sessionKey, StateHolder.getInstance());
                    // 如果没有session存在的话，就不做任何事情了。
                    if (cacheEntry == null) {
                        Logger.debug("app", "[%d]检查App安装会话:%s,session不存在，取消操作", instanceId, sessionKey);
                        return;
                    } else {
                        Logger.debug("app getback", "adid is : " + cacheEntry.getPushId());
                        //处理效果统计
                        AccountInfo accountInfo = cacheEntry.getDetail();
                        if (accountInfo != null) {
                            Logger.debug("mosida", "发送效果记录", instanceId, sessionKey);
                            try {
                                // Kept in its own try so a failing getter only loses this log line
                                // and the stats request below still runs.
                                Logger.debug("app", "[%d]检查App安装会话:%s,发送效果记录,rest接口是:%s,rsd是:%s,e参数是:%s,ex是:%s", instanceId, sessionKey,
                                        accountInfo.getSessionToken(), accountInfo.getLogin(), accountInfo.getUserId(), accountInfo.getEmail());
                            } catch (Throwable t) {
                                Logger.error(t);
                            }
                            try {
                                // A null URL skips only the record; the later steps still run.
                                String statUrl = StatReporter.buildStatUrl(this.context, accountInfo, 3);
                                if (statUrl != null) {
                                    String responseText = StatReporter.requestData(this.context, statUrl);
                                    Logger.debug("app", "[%d]效果记录接口=>at:%d,参数:%s\nurl:%s\n,结果:%s", instanceId, 3, accountInfo.toString(),
                                            statUrl, responseText);
                                }
                            } catch (Throwable t) {
                                Logger.error(t);
                            }
                        }
                        try {
                            if (cacheEntry.getFilePath() != null) {
                                Logger.log("尝试删除文件。");
                                // Delete is tried only when the file exists, and its result is
                                // ignored.
                                File file = new File(cacheEntry.getFilePath());
                                if (file.exists()) {
                                    file.delete();
                                }
                            } else {
                                Logger.log("文件不存在，无法删除。");
                            }
                        } catch (Throwable t) {
                            Logger.error(t);
                        }
                        // 处理创建快捷方式。
                        try {
                            if (cacheEntry.isShortcutWanted()) {
                                AppUtil.createShortcut(this.context, sessionKey);
                                Logger.debug("app", "[%d]检查App安装会话:%s,创建快捷方式", instanceId, sessionKey);
                            } else {
                                Logger.debug("app", "[%d]检查App安装会话:%s,不需要创建快捷方式", instanceId, sessionKey);
                            }
                        } catch (Throwable t) {
                            Logger.error(t);
                        }
                        // 先进行处理tips。
                        try {
                            // The popup is not shown here: the text is stored in the field and
                            // this object is submitted as a Runnable, so run shows it apart from
                            // this call.
                            if (cacheEntry.getTipText() != null) {
                                tipText = cacheEntry.getTipText();
                                BackgroundExecutor.getInstance().execute(this);
                                Logger.debug("app", "[%d]检查App安装会话:%s,需要进行弹框提示", instanceId, sessionKey);
                            } else {
                                Logger.debug("app", "[%d]检查App安装会话:%s,不需要进行弹框提示", instanceId, sessionKey);
                            }
                        } catch (Throwable t) {
                            Logger.error(t);
                        }
                        // End of stage one for the timing log.
                        notificationStart = System.currentTimeMillis();
                        try {
                            NotificationState notificationState = null;
                            try {
                                // The value is used only if it is a NotificationState; any other
                                // type or a read failure leaves notificationState null.
                                CacheValue stateObj = cacheEntry.getValue();
                                if (stateObj != null && stateObj instanceof NotificationState) {
                                    notificationState = (NotificationState) stateObj;
                                }
                            } catch (Throwable t) {
                                Logger.error(t);
                            }
                            Logger.debug("app", "[%d]检查App安装会话:%s,准备处理通知栏状态", instanceId, sessionKey);
                            // Without a stored state the id stays 0, so showTip or cancel below
                            // receives 0.
                            int notificationId = 0;
                            if (notificationState != null) {
                                notificationId = notificationState.getNotificationId();
                            }
                            //根据策略决定是否清空状态栏信息。
                            if (DJManager.getTipsDisplayOnNotificationAfterInstall()) {
                                InstallNotifier.showTip(this.context, notificationId, sessionKey);
                            } else {
                                //清空状态栏信息。
                                NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                                try {
                                    nm.cancel(notificationId);
                                } catch (Throwable ex) {
                                    Logger.error(ex);
                                }
                            }

                        } catch (Throwable t) {
                            Logger.error(t);
                        }
                        // End of stage two for the timing log.
                        notificationEnd = System.currentTimeMillis();
                        //处理打开app。
                        try {
                            if (cacheEntry.isOpenAfterInstall()) {
                                String launchPackage = cacheEntry.getLaunchPackage();
                                if (launchPackage != null) {
                                    // FLAG_ACTIVITY_NEW_TASK is needed because the activity is
                                    // started from an application context, not an Activity. When
                                    // no package to launch is kept, sessionKey is opened instead.
                                    AppUtil.startApp(this.context, launchPackage,
                                            Intent.FLAG_ACTIVITY_NEW_TASK);
                                } else {
                                    AppUtil.openApp(this.context, sessionKey);
                                }
                                Logger.debug("app", "[%d]检查App安装会话:%s,需要打开App", instanceId, sessionKey);
                            } else {
                                Logger.debug("app", "[%d]检查App安装会话:%s,不需要打开App", instanceId, sessionKey);
                            }
                        } catch (Throwable t) {
                            Logger.error(t);
                        }
                        //处理清理通知栏
                        try {
                            // A push id of 0 means there is no notification to cancel. Failures in
                            // this step are swallowed without logging.
                            if (cacheEntry.getPushId() != 0) {
                                Logger.debug("app", "adid is : " + cacheEntry.getPushId());
                                // Cancels by push id with the flag true, using the passed context
                                // rather than the stored application context.
                                NotificationHelper.cancelNotification(context, cacheEntry.getPushId(), true);
                            } else {
                                Logger.debug("app", "adid is : null");
                            }
                        } catch (Throwable t) {
                        }
                        //去删除session。
                        try {
                            Logger.debug("app", "[%d]准备删除App安装检查会话:%s", instanceId, sessionKey);
                            // The session is deleted last, after every earlier step has run; a
                            // step that fails inside its own try does not stop this deletion.
                            CacheManager.getInstance(this.context).deleteByKey(this.sessionKey);
                        } catch (Throwable t) {
                            Logger.error(t);
                        }
                    }
                }
            }
        } catch (Throwable t) {
            Logger.error(t);
        } finally {
            // Runs on early return and after any caught error, so every call logs its timings.
            try {
                end = System.currentTimeMillis();
                // Stage one runs up to the notification step, stage two is the notification step,
                // and stage three is launch and cleanup. Example: start 1000, notificationStart 1040,
                // notificationEnd 1055, end 1100 logs total 100, then 40, 15 and 45 ms.
                Logger.debug("App", "[%d]处理Receiver,花费[%d]ms,第一阶段:[%d]ms，第二阶段:[%d]ms,第三阶段:[%d]ms", instanceId, (end - startTime),
                        (notificationStart - startTime), (notificationEnd - notificationStart), (end - notificationEnd));
            } catch (Throwable e) {
                Logger.error(e);
            }
        }
    }

    @Override
    public void run() {
        try {
            if (tipText != null) {
                TipPopup tipPopup = new TipPopup(context);
                int width = 0;
                try {
                    width = (int) (DensityUtil.getInstance(context).getScreenWidth() * 0.90);
                } catch (Throwable t) {

                }
                tipPopup.show(tipText, 1000 * 8, width);
            }
        } catch (Throwable t) {
            Logger.error(t);
        }
    }

}
