/*
 * Keeps one process-wide queue of download tasks and sends each task's events to every registered
 * listener. submitTask pairs each accepted task with a task2.DownloadTask, which has the same
 * simple name as the imported task type, and calls its execute() on the calling thread. The done,
 * saved and canceled dispatchers notify all listeners and then drop the queue entry, while started
 * and progress leave it in place. Each listener is cast to DownloadStateListener, and one that
 * throws or fails the cast is logged and skipped.
 */
package net.telvitia.android.download.task2;

import android.content.Context;

import net.telvitia.android.common.log.Logger;
import net.telvitia.android.common.thread.BackgroundExecutor;
import net.telvitia.android.common.listener.ListenerRegistry;
import net.telvitia.android.download.task.DownloadStateListener;
import net.telvitia.android.download.task.DownloadTask;
import net.telvitia.android.download.task.FileCacheListener;

import java.io.File;
import java.util.HashMap;
import java.util.List;

class DownloadTaskManager extends ListenerRegistry {
    /**
     * Counts constructions only so log lines can show instanceId.
     */
    private static int instanceCount=0;

    private int instanceId=0;
    private DownloadTaskManager(){
        instanceCount++;
        instanceId=instanceCount;
    }
    private static DownloadTaskManager instance;
    /**
     * Creation is synchronized and lazy, so concurrent first calls share one instance. If
     * construction throws, null is returned and the next call tries again.
     */
    public static synchronized DownloadTaskManager getInstance(){
        try {
            if (instance == null) {
                instance = new DownloadTaskManager();
            }
        }catch (Throwable er){
            Logger.error(er);
        }
        return instance;
    }
    /**
     * Maps each submitted task to its runner. A task counts as in progress while it is a key here,
     * which depends on the task type's equals and hashCode.
     */
    private HashMap queuedTasks =new HashMap();
    /**
     * Logs whether it is on the main thread, then calls execute() directly. An exception from
     * execute() is only logged, so submitTask still returns true.
     */
    private void runTask(DownloadTask task, net.telvitia.android.download.task2.DownloadTask downloadTask){
        try {
            Logger.debug("runtime", "UI线程检查:%s",BackgroundExecutor.isMainThread());
        }catch (Throwable er){
            Logger.error(er);
        }
        try {
            downloadTask.execute();
        }catch (Throwable er){
            Logger.error(er);
        }
    }
    
    /**
     * Leaves the queue entry in place, so resubmitting a started task returns true without running
     * it again.
     */
    void dispatchStarted(DownloadTask task) {
        try {
            List listeners = getListeners();
            for (int i = 0; i < listeners.size(); i++) {
                try {
                    ((DownloadStateListener) listeners.get(i)).onDownloadStarted(task);
                } catch (Throwable er) {
                    Logger.debug(er);
                }
            }
        }catch (Throwable er){
            Logger.error(er);
        }
    }

    /**
     * Calls the progress method on each listener without changing the queue.
     */
    void dispatchProgress(DownloadTask task,long total,long downloaded,int status,long rate){
        try {
            List listeners = getListeners();
            for (int i = 0; i < listeners.size(); i++) {
                try{
                    DownloadStateListener l=(DownloadStateListener)listeners.get(i);
                    l.dispatchProgress(task,total,downloaded,status,rate);
                }catch (Throwable d){
                    Logger.debug(d);
                }
            }
        }catch (Throwable f){
            Logger.error(f);
        }
    }
    void dispatchDone(DownloadTask task,File targetFile) {
        try {
            List listeners = getListeners();
            for (int i = 0; i < listeners.size(); i++) {
                try {
                    ((DownloadStateListener) listeners.get(i)).onDownloadDone(task,targetFile);
                } catch (Throwable e) {
                    Logger.debug(e);
                }
            }
            // Removed only after every listener has run, so while listeners handle the done event
            // the task is still queued, and resubmitting it from a listener returns true without a
            // new run.
            queuedTasks.remove(task);
        }catch (Throwable f){
            Logger.error(f);
        }
    }

    /**
     * 提交下载任务
     *
     */
    public boolean submitTask(Context context,DownloadTask task, File targetFile,FileCacheListener fileCacheListener){
        // Returns true when the task is valid and is either already queued or newly queued and
        // run. Returns false for a null or invalid task, or for an exception before that point.
        boolean started=false;
        try {
            Logger.debug("BaseFileDownloadManager.ID:%d",this.instanceId);
            if (task != null&&task.isValid()) {
                Logger.debug("download", "正在下载任务总个数:%d ", queuedTasks.size());
                if (queuedTasks.containsKey(task)) {
                    started=true;
                } else {

                    net.telvitia.android.download.task2.DownloadTask downloadTask = new net.telvitia.android.download.task2.DownloadTask(context,task,targetFile,fileCacheListener);
                    // The entry goes in before execute() runs, so a done, saved or canceled event
                    // raised during execute() finds and removes it.
                    queuedTasks.put(task, downloadTask);

                    runTask(task, downloadTask);
                    started=true;
                }
            }
        }catch (Throwable er){
            Logger.error(er);

        }
        return started;
    }

    void dispatchCanceled(DownloadTask task) {

        try {
            List listeners = getListeners();
            for (int i = 0; i < listeners.size(); i++) {
                try {
                    ((DownloadStateListener) listeners.get(i)).onDownloadCanceled(task);
                } catch (Throwable e) {
                    Logger.debug(e);
                }
            }
            queuedTasks.remove(task);
        }catch (Throwable f){
            Logger.error(f);
        }
    }

    void dispatchSaved(DownloadTask task,File targetFile) {
        try {
            List listeners = getListeners();
            for (int i = 0; i < listeners.size(); i++) {
                try {
                    ((DownloadStateListener) listeners.get(i)).onDownloadSaved(task, targetFile);
                } catch (Throwable e) {
                    Logger.debug(e);
                }
            }
            queuedTasks.remove(task);
        }catch (Throwable f){
            Logger.error(f);
        }
    }
}
