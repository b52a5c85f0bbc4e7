/*
 * Downloads one URL into a temp file on a background thread, starting at startOffset, and renames
 * the file to the target once an attempt reports success. run() loops while running is set: each
 * pass first waits out a missing network in 10-second sleeps, then makes one attempt. The loop
 * stops on a terminal result code, the attempt limit or the wait limit. Other threads can poll
 * isRunning, isFinished and the progress getters, and running and finished are volatile so those
 * threads see their changes.
 */
package net.telvitia.android.download.task2;

import android.content.Context;

import net.telvitia.android.common.log.Logger;
import net.telvitia.android.download.DownloadTask;
import net.telvitia.android.download.NetworkChecker;

import java.io.File;

public class RetryDownloadThread extends Thread {

    private DownloadTask downloadTask;
    private Context context;
    private File targetFile;
    private File tempFile;
    private int pendingCount=0;
    private int attemptCount=0;
    private int waitCount=0;
    private volatile boolean finished=false;

    public RetryDownloadThread(Context context, String downloadUrl, long startOffset, File tempFile, File targetFile,int maxCount){
        super();
        this.context =context.getApplicationContext();
        this.targetFile=targetFile;
        this.tempFile=tempFile;

        downloadTask=new DownloadTask(this.context,downloadUrl,this.tempFile,startOffset);
        // Set here rather than in run(), so isRunning is already true before the thread starts.
        // Field initializers such as running = false run before this constructor body, so they do
        // not undo it.
        this.setRunning(true);
        // A maxCount of zero or less keeps the default of 8 attempts.
        if(maxCount>0) {
            maxAttemptCount = maxCount;
        }
    }
    private void setRunning(boolean running){
        this.running=running;
        try{
            // The state change above is already made; only the log of stack frame 3's position and
            // method is inside the try, so a shorter stack cannot affect it.
            StackTraceElement[] ste = java.lang.Thread.currentThread().getStackTrace();
            String lineNumber="<"+ste[3].getLineNumber()+","+ste[3].getMethodName()+">";
            Logger.debug("download", "thread.isRunning:%s,%s",Boolean.toString(running),lineNumber);
        }catch (Throwable err) {
            Logger.error(err);
        }
    }
    private volatile boolean running =false;
    private int maxAttemptCount=8;
    private int maxWaitCount=60;
    /**
     * Codes -1 to -3 stop without finishing. Code 0 moves the temp file into place and marks the
     * download finished when the move succeeds. Any other code keeps the thread running, so run()
     * tries again.
     */
    private void attemptDownload(){
        try {
            int resultCode = downloadTask.download();
            try {
                Logger.debug("download", "FileDownloadHandler.downloadToFile:%d", resultCode);
            } catch (Throwable er) {
                Logger.error(er);
            }
            switch (resultCode) {
                case -3:
                case -2:
                case -1:
                    setRunning(false);
                    break;
                case 0:
                    //下载完成，临时文件移动到目标位置
                    finished = tempFile.renameTo(targetFile);
                    // Stops even when the rename fails and finished stays false, so a failed move
                    // is not retried.
                    setRunning(false);
                    break;
                default:
                    break;
            }
        }catch (Throwable er){
            Logger.error(er);
        }
    }
    public boolean isRunning(){
        return this.running;
    }
    public boolean isFinished(){
        return this.finished;
    }
    public long getTotalBytes(){
        return downloadTask.getTotalLength();
    }
    public long getDownloadedBytes(){
        return downloadTask.getDownloaded();
    }
    public int getPercent(){
        return downloadTask.getProgress();
    }
    @Override
    public void run() {
        // The thread was created without a Runnable, so Thread.run() does nothing here.
        super.run();
        try {
            while (this.isRunning()) {

                // Counted on every pass, not only offline ones, so passes with network also count
                // toward maxWaitCount. Fully offline, 60 passes of about 10 seconds each stop the
                // thread after roughly 10 minutes.
                this.waitCount++;
                //检查网络连接情况
                try {
                    if (!NetworkChecker.isAvailable(context)) {
                        //如果网络不可用,等10秒后尝试重试
                        try{
                            Logger.error("网络不可用，等待10秒: n.%d",waitCount);
                        }catch (Throwable er){

                        }
                        Thread.sleep(10*1000);
                    }
                    // Checked again after the sleep. A network that is still missing skips the
                    // attempt, so offline passes do not use up maxAttemptCount.
                    if(!NetworkChecker.isAvailable(context)){
                        if(waitCount>=maxWaitCount) {
                            setRunning(false);
                            break;
                        }
                        continue;
                    }
                }catch (Throwable er){

                }
                attemptCount++;
                try{
                    Logger.debug("尝试第[%d]次下载",attemptCount);
                }catch (Throwable er){

                }
                try {
                    attemptDownload();
                }catch (Throwable er){
                    try {
                        Logger.debug(er);
                    }catch (Throwable es){

                    }
                }
                // Checked after the attempt, so with the default of 8 the eighth attempt is the
                // last, whatever its result.
                if(attemptCount>=maxAttemptCount){
                    setRunning(false);
                    break;
                }

            }
        }catch (Throwable er){
            Logger.debug(er);
        }
    }
}
