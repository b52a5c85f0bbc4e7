/*
 * Runs one download as a state machine inside an AsyncTask: doInBackground enters the initial
 * prepare state, and each state picks its successor through setState, which exits the old state
 * and enters the new one on the same thread, so the whole chain of states runs nested within that
 * single call. States are created lazily, one cached instance each, and share this task's file,
 * temp file, download description, verifier and download thread. Progress and outcome updates pass
 * through publishProgress, and onProgressUpdate turns them into calls on the DownloadTaskManager
 * singleton on the UI thread.
 */
package net.telvitia.android.download.task2;

import android.content.Context;
import android.os.AsyncTask;

import net.telvitia.android.common.log.Logger;
import net.telvitia.android.download.state.CheckFileState;
import net.telvitia.android.download.state.DownloadState;
import net.telvitia.android.download.state.FailureState;
import net.telvitia.android.download.state.FinishState;
import net.telvitia.android.download.state.MonitorState;
import net.telvitia.android.download.state.PrepareState;
import net.telvitia.android.download.state.ProgressState;
import net.telvitia.android.download.state.StartDownloadState;
import net.telvitia.android.download.state.ValidateState;
import net.telvitia.android.download.state.VerifyState;

import java.io.File;

/**
 * 下载任务，可以监控进度
 * <p/>
 * 状态机：
 * 进入前：PrepareState
 * 失败时：FailureState
 * <p/>
 */
public class DownloadTask extends AsyncTask<Void, ProgressUpdate, Void> {
    /**
     * The state entered last; setState exits it before switching.
     */
    private DownloadState currentState;
    private Context context;
    private File file;
    /**
     * Download target while incomplete: the final path plus a fixed suffix, whose length becomes
     * the resume offset for a new download thread.
     */
    private File tempFile;
    private net.telvitia.android.download.task.DownloadTask downloadInfo;
    /**
     * Assigned only by startThread and null before the first start, which MonitorState treats as a
     * failed download.
     */
    private RetryDownloadThread downloadThread;
    private net.telvitia.android.download.task.FileCacheListener verifier;
    /**
     * Reused buffer for progress updates only; each of the other update kinds gets a new object.
     */
    private ProgressUpdate progressUpdate;
    private boolean active = true;

    private PrepareState prepareState;

    private FailureState failureState;

    private CheckFileState checkFileState;

    private ValidateState validateState;

    private MonitorState monitorState;

    private ProgressState progressState;

    private FinishState finishState;

    private VerifyState verifyState;

    private StartDownloadState startDownloadState;

    public DownloadTask(Context context, net.telvitia.android.download.task.DownloadTask downloadInfo
            , File file, net.telvitia.android.download.task.FileCacheListener verifier) {
        this.file = file;
        // Creates the parent folder first, so the temp file beside the final file has a directory
        // to be written into.
        ensureParentDir(this.file);
        this.tempFile = new File(file.getPath() + ".ymtf");
        this.verifier = verifier;
        // Keeps the application context so the task does not hold on to the caller's context, such
        // as an Activity.
        this.context = context.getApplicationContext();
        this.downloadInfo = downloadInfo;
        this.progressUpdate = new ProgressUpdate();
        // Only the prepare state is built here; every other state is made the first time it is
        // requested.
        this.currentState = this.createInitialState();
    }

    private void ensureParentDir(File file) {
        try {
            // Nothing is created when the file already exists or has no parent; a false result
            // from mkdirs is ignored, and a thrown error is only logged.
            if (!file.exists()) {
                File parentDir = file.getParentFile();
                if (parentDir != null) {
                    if (!parentDir.exists()) {
                        parentDir.mkdirs();
                    }
                }
            }
        } catch (Throwable e) {
            Logger.error(e);
        }
    }


    /**
     * Runs on the UI thread. Type codes: 0 done (postDoneAction), 1 started (postStartAction), 2
     * progress, 3 saved (postSavedAction), 4 canceled (postFailAction). Unknown codes are ignored
     * and listener exceptions are swallowed.
     */
    private void dispatchProgress(ProgressUpdate update) {
        if (update != null) {
            try {
                switch (update.type) {
                    case 0: {
                        DownloadTaskManager.getInstance().dispatchDone(this.downloadInfo, this.file);
                        break;
                    }
                    case 1: {
                        DownloadTaskManager.getInstance().dispatchStarted(this.downloadInfo);
                        break;
                    }
                    case 2: {
                        DownloadTaskManager.getInstance().dispatchProgress(this.downloadInfo, update.total, update.downloaded, update.percent, update.speed);
                        break;
                    }
                    case 3: {
                        DownloadTaskManager.getInstance().dispatchSaved(this.downloadInfo, this.file);
                        break;
                    }
                    case 4: {
                        DownloadTaskManager.getInstance().dispatchCanceled(this.downloadInfo);
                        break;
                    }
                }
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Synchronized like the other state getters, so two threads asking at once still get one
     * shared instance.
     */
    private synchronized DownloadState createInitialState() {
        if (this.prepareState == null) {
            this.prepareState = new PrepareState(this);
        }
        return this.prepareState;
    }

    public File getTempFile() {
        return this.tempFile;
    }


    /**
     * Entering the initial state starts the whole chain; this call returns only when the last
     * state's enter returns, for example after MonitorState stops polling.
     */
    @Override
    protected Void doInBackground(Void... params) {
        try {
            if (this.currentState != null) {
                this.currentState.enter(this.context);
            }
        } catch (Throwable e) {
            Logger.error(e);
        }

        return null;
    }

    /**
     * Called from the background polling loops: it fills the shared buffer with type 2 and hands
     * it to publishProgress for dispatch on the UI thread, and any error is swallowed so a failed
     * publication never ends the poll.
     */
    public void publishDownloadProgress(int percent, long speed, long total, long downloaded) {
        try {
            if (this.progressUpdate == null) {
                this.progressUpdate = new ProgressUpdate();
            }
            this.progressUpdate.type = 2;
            this.progressUpdate.percent = percent;
            this.progressUpdate.speed = speed;
            this.progressUpdate.total = total;
            this.progressUpdate.downloaded = downloaded;
            this.publishProgress(this.progressUpdate);
        } catch (Throwable e) {
        }

    }


    /**
     * exit is called on the old state first, which for MonitorState and ProgressState clears their
     * running flag. Entering is synchronous, so this returns only after the new state, and every
     * state it sets in turn, has finished; passing null leaves no state current.
     */
    public void setState(DownloadState state) {
        try {
            if (this.currentState != null) {
                this.currentState.exit(this.context);
            }
            this.currentState = state;

            if (this.currentState != null) {
                if (this.active) {
                    this.currentState.enter(this.context);
                }
            }
        } catch (Throwable e) {
        }
    }

    /**
     * AsyncTask delivers published updates here on the UI thread, and each one is forwarded in
     * order to dispatchProgress.
     */
    @Override
    protected void onProgressUpdate(ProgressUpdate... update) {
        super.onProgressUpdate(update);
        if (update != null) {
            try {
                for (int i = 0; i < update.length; i++) {
                    this.dispatchProgress(update[i]);
                }
            } catch (Throwable e) {
            }
        }

    }

    public File getFile() {
        return this.file;
    }

    public net.telvitia.android.download.task.DownloadTask getDownloadInfo() {
        return this.downloadInfo;
    }


    public RetryDownloadThread getDownloadThread() {
        return downloadThread;
    }

    public net.telvitia.android.download.task.FileCacheListener getVerifier() {
        return verifier;
    }

    /**
     * 启动下载线程
     */
    public boolean startThread() {
        try {
            if (this.downloadThread != null) {
                try {
                    Logger.debug("download", "DownloadThread不为null");
                }catch (Throwable e){}

                // A thread that is still running is kept and reported as started, so entering
                // StartDownloadState again does not start a second download.
                if (this.downloadThread.isRunning()) {
                    try {
                        Logger.debug("download", "DownloadThread正在运行中,取消创建新的DownloadThread");
                    }catch (Throwable e){}
                    return true;
                }
            }

            File tempFile = this.getTempFile();
            long fileLength = 0;
            // A missing or empty temp file gives offset 0, since File.length returns 0 for a
            // missing file; otherwise the new thread resumes after the bytes already on disk, for
            // example 4096.
            if (tempFile.length() > 0) {
                fileLength = tempFile.length();
            }
            try {
                Logger.debug("download", "创建新的DownloadThread");
            }catch (Throwable e){}

            this.downloadThread = new RetryDownloadThread(this.context,
                    this.downloadInfo.getUrl(), fileLength, tempFile, this.file, 5);
            this.downloadThread.start();
            return true;
        } catch (Throwable e) {
            Logger.warn(e);
            return false;
        }
    }

    public synchronized DownloadState getFailureState() {
        if (this.failureState == null) {
            this.failureState = new FailureState(this);
        }
        return this.failureState;
    }

    public synchronized DownloadState getCheckFileState() {
        if (this.checkFileState == null) {
            this.checkFileState = new CheckFileState(this);
        }
        return this.checkFileState;
    }

    @Override
    public int hashCode() {
        // Tasks sharing a download description hash alike; without one, the default Object hash is
        // used.
        return this.downloadInfo != null ? this.downloadInfo.hashCode() : super.hashCode();
    }


    public synchronized DownloadState getValidateState() {
        if (this.validateState == null) {
            this.validateState = new ValidateState(this);
        }

        return this.validateState;
    }


    public synchronized DownloadState getMonitorState() {
        if (this.monitorState == null) {
            this.monitorState = new MonitorState(this);
        }
        return this.monitorState;
    }

    public synchronized DownloadState getProgressState() {
        if (this.progressState == null) {
            this.progressState = new ProgressState(this);
        }
        return this.progressState;
    }


    public synchronized DownloadState getFinishState() {
        if (this.finishState == null) {
            this.finishState = new FinishState(this);
        }
        return this.finishState;
    }


    public synchronized DownloadState getVerifyState() {
        if (this.verifyState == null) {
            this.verifyState = new VerifyState(this);
        }

        return this.verifyState;
    }


    public synchronized DownloadState getStartDownloadState() {
        if (this.startDownloadState == null) {
            this.startDownloadState = new StartDownloadState(this);
        }

        return this.startDownloadState;
    }

    /**
     * 文件是否刚刚更新过
     */
    public boolean isRecentlyModified() {
        // True only if the temp file exists and was modified under 16 seconds ago: 10 s ago gives
        // diff 10000 < 16000, so true, while 20 s ago gives false.
        boolean flag = false;
        try {
            if (this.tempFile != null && this.tempFile.exists()) {
                long diff = System.currentTimeMillis() - this.tempFile.lastModified();
                if (diff < 16 * 1000) {
                    flag = true;
                }
            }
        } catch (Throwable e) {
            Logger.error(e);
        }
        return flag;
    }

    /**
     * Each post method publishes a fresh update whose type code selects the matching
     * DownloadTaskManager dispatch, and any error is swallowed.
     */
    public void postDoneAction() {
        try {
            ProgressUpdate update = new ProgressUpdate();
            update.type = 0;
            this.publishProgress(update);
        } catch (Throwable e) {
        }
    }

    public void postStartAction() {
        try {
            ProgressUpdate update = new ProgressUpdate();
            update.type = 1;
            this.publishProgress(update);
        } catch (Throwable e) {
        }
    }

    /**
     * Used by both FailureState and FinishState.
     */
    public void postFailAction() {
        try {
            ProgressUpdate update = new ProgressUpdate();
            update.type = 4;
            this.publishProgress(update);
        } catch (Throwable e) {
        }
    }

    public void postSavedAction() {
        try {
            ProgressUpdate update = new ProgressUpdate();
            update.type = 3;
            this.publishProgress(update);
        } catch (Throwable e) {
        }
    }


}
