/*
 * Terminal state reached when no download thread exists, the thread stops, startThread fails, or
 * the downloaded file is missing or rejected; it publishes the canceled update (type 4).
 */
package net.telvitia.android.download.state;

import android.content.Context;

import net.telvitia.android.common.log.Logger;
import net.telvitia.android.download.task2.DownloadTask;

public class FinishState extends DownloadState {
    public FinishState(DownloadTask task) {
        super(task);
    }

    @Override
    public void enter(Context context) {
        super.enter(context);
        try{
            this.task.postFailAction();
        }catch (Throwable e){
            Logger.error(e);
        }

    }

    @Override
    public void exit(Context context) {

    }
}
