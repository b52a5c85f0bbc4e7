/*
 * Base of the download state machine: each state holds its owning task, does its work in enter and
 * moves on by calling the task's setState, which calls exit on the old state before the next one
 * is entered.
 */
package net.telvitia.android.download.state;

import android.content.Context;

import net.telvitia.android.common.log.Logger;
import net.telvitia.android.download.task2.DownloadTask;

public abstract class DownloadState {
    protected DownloadTask task;
    protected long stateStartTime;
    public DownloadState(DownloadTask task){
        this.task = task;
    }

    public void enter(Context context) {
        try{
            this.stateStartTime = System.currentTimeMillis();
            // Logs which method led into this state; any failure here, such as a short stack, is
            // swallowed so it never blocks the state's own work.
            StackTraceElement stElement = Thread.currentThread().getStackTrace()[3];
            Logger.debug("download_state","状态切换:%s <%d,%s>",this.getClass().getName(),stElement.getLineNumber(),stElement.getMethodName());
        }catch (Throwable e){
        }
    }

    public abstract void exit(Context context);

}
