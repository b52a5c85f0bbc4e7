/*
 * Turns a raw URL into a file download and passes each stage of that download on to the registered
 * listeners. startDownloadWithExtra either submits a SimpleDownloadTask to the shared
 * DownloadTaskManager at once or gives the URL to a DownloadWebView, which later calls back
 * onWebTaskResolved to submit the task or finishWebTask to give up. Every instance registers with
 * that one manager, so it is told about tasks started by other downloaders as well, and
 * registeredTasks keeps only its own. The started, done, saved and canceled handlers each drop
 * foreign tasks, run a subclass hook, then call the matching notify method once per non-null
 * listener.
 */
package net.telvitia.android.download.task2;

import android.content.Context;
import android.net.Uri;

import net.telvitia.android.util.crypto.Digest;
import net.telvitia.android.common.log.Logger;
import net.telvitia.android.common.cache.PathResolver;
import net.telvitia.android.common.listener.ListenerRegistry;
import net.telvitia.android.download.task.DownloadCancelListener;
import net.telvitia.android.download.task.DownloadPathResolver;
import net.telvitia.android.download.task.DownloadStateListener;
import net.telvitia.android.download.task.DownloadTask;
import net.telvitia.android.download.task.FileCacheListener;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * Passes itself both to submitTask as the FileCacheListener and to each DownloadWebView it
 * creates, so file checks, task events and web view callbacks all come back to this object.
 */
public abstract class AbstractDownloader extends ListenerRegistry implements FileCacheListener, DownloadStateListener, DownloadCancelListener{
    /**
     * 保存的webview
     */
    private HashSet activeWebTasks=new HashSet();
    /**
     * Maps a task key, or a raw URL for direct downloads, to the URL that was submitted; a direct
     * download stores the raw URL under itself.
     */
    private HashMap resolvedUrls =new HashMap();
    /**
     * Keyed by raw URL for direct downloads and by task key for web-resolved ones.
     * startDownloadWithExtra looks up the trimmed raw URL here to skip duplicates. Done, saved and
     * canceled events of this instance's tasks remove entries, but a started event does not.
     */
    private HashMap downloadingTasks =new HashMap();
    /**
     * Holds the tasks this instance submitted, plus fallback tasks passed to finishWebTask; an
     * event from the shared manager is handled only when its task is in this set. Nothing in this
     * class removes entries, so a task is still recognised after it finishes.
     */
    private HashSet registeredTasks;
    /**
     * Keeps the application context rather than the caller's, and registers with the process-wide
     * manager so task events arrive from construction on.
     */
    public AbstractDownloader(Context context){
        this.context =context.getApplicationContext();
        registeredTasks =new HashSet();
        DownloadTaskManager.getInstance().register(this);
    }
    public Context context;

    /**
     * Marks a task as empty when it has neither a tag nor a positive total length, which are the
     * two things isFileValid checks a file against. A read that throws also counts as empty, while
     * a null task does not.
     */
    @Override
    public boolean isEmptyTask(DownloadTask task) {
        boolean blankTask= false;
        try{
            if (task != null){
                if(task.getTag()==null&&task.getTotalLength()<=0){
                    blankTask=true;
                }
            }
        }catch (Throwable er){
            Logger.error(er);
            blankTask=true;
        }
        return blankTask;
    }
    /**
     * Gets a path from the subclass path resolver (targetFileName is null for direct downloads)
     * and asks the per-task cache for the File at that path. Any exception gives null, and that
     * null is passed on to submitTask unchanged.
     */
    protected File resolveDownloadFile(DownloadTask task,String targetFileName){
        File targetFile=null;
        try {
            targetFile = getFileCache(task).resolveFile(getPathResolver().resolvePath(task, targetFileName));
        }catch (Throwable er){
            Logger.error(er);
        }
        return targetFile;
    }
    /**
     * Called once per task by resolveDownloadFile, after getPathResolver has produced the path.
     */
    protected abstract PathResolver getFileCache(DownloadTask task);
    protected abstract DownloadPathResolver getPathResolver();
    protected abstract void notifyTaskCanceled(Object l, DownloadTask task);
    /**
     * Only forgets the web view; unlike finishWebTask it raises no cancel event.
     */
    @Override
    public void removeWebTask(DownloadWebView webView){
        try{
            if(activeWebTasks !=null&&webView!=null){
                activeWebTasks.remove(webView);
            }
        }catch (Throwable er){
            Logger.error(er);
        }

    }
    /**
     * Runs when a web view gives up: it forgets the web view, then raises a cancel for the task. A
     * null webView or a null set returns before the cancel. A null task is added to the set, but
     * onDownloadCanceled ignores it.
     */
    @Override
    public void finishWebTask(DownloadWebView webView,DownloadTask task){
        try{
            if(activeWebTasks ==null||webView==null){
                return;
            }
            activeWebTasks.remove(webView);
        }catch (Throwable er){
            Logger.error(er);
        }
        try{
            // The fallback task was never submitted: it is taken as this instance's, so the cancel
            // reaches the hooks and listeners.
            registeredTasks.add(task);
            this.onDownloadCanceled(task);
        }catch (Throwable er){
            Logger.error(er);
        }
    }

    /**
     * Submits the task the web view produced, saving to the file named by targetFileName. The
     * three maps change only when the manager accepts the task, and an already queued task counts
     * as accepted. The web view is removed in its own try, so it is dropped even when submission
     * throws.
     */
    @Override
    public final void onWebTaskResolved(DownloadWebView webView, DownloadTask task, String resolvedUrl, String targetFileName, String extra){
        try{
            if(task!=null&&task.isValid()&&DownloadTaskManager.getInstance().submitTask(context,task,this.resolveDownloadFile(task,targetFileName),this)){
                registeredTasks.add(task);
                downloadingTasks.put(task.getKey(),task);
                resolvedUrls.put(task.getKey(),task.getUrl());
            }
        }catch (Throwable er){
            Logger.error(er);
        }
        try{
            activeWebTasks.remove(webView);
        }catch (Throwable er){
            Logger.error(er);
        }
    }

    protected abstract void notifyTaskProgress(Object l, DownloadTask task, long total, long downloaded, int status, long rate);
    /**
     * Progress has no hook and leaves downloadingTasks alone; it only drops foreign tasks and
     * passes the five values unchanged to notifyTaskProgress for each listener.
     */
    @Override
    public final void dispatchProgress(DownloadTask task, long total, long downloaded, int status, long rate) {
        if(task!=null){
            try{
                if(!registeredTasks.contains(task)){
                    try{
                        Logger.error("(%s)非本管理器启动的下载任务，取消处理",new Object[]{getClass().getName()});
                    }catch (Throwable er){
                        Logger.error(er);
                    }
                    return;
                }
            }catch (Throwable er){
                // If the membership check itself throws, the error is logged and the progress is
                // still passed on.
                Logger.error(er);
            }
            try {
                List listeners = this.getListeners();
                // Listeners are fetched again on each call, and each listener's exception is
                // caught inside the loop, so the later listeners are still notified.
                for (int i = 0; i < listeners.size(); i++) {
                    try {
                        Object l = listeners.get(i);
                        if (l != null) {
                            this.notifyTaskProgress(l, task, total, downloaded, status, rate);
                        }
                    }catch (Throwable er){
                        Logger.error(er);
                    }
                }
            }catch (Throwable er){
                Logger.error(er);
            }
        }
    }
    /**
     * Same as startDownloadWithExtra with no extra, so a direct download gets a null tag and
     * isFileValid checks it by length alone.
     */
    public boolean startDownload(String rawUrl){
        return startDownloadWithExtra(rawUrl,null);
    }
    protected abstract void notifyTaskStarted(Object l, DownloadTask task);
    protected abstract void notifyTaskDone(Object l, DownloadTask task,File targetFile);
    /**
     * Consulted only for URLs with no query or fragment; true sends the URL straight to a download
     * task.
     */
    protected abstract boolean isFinalUrl(String rawUrl);
    /**
     * Returns true when a download is running or a web view has taken the URL. Returns false for
     * null or blank input, a task the manager rejects, or any exception.
     */
    public boolean startDownloadWithExtra(String rawUrl,String extra) {
        try {
            Logger.debug("[%s]download:%s,%s",new Object[]{getClass().getName(),rawUrl,extra});
        }catch (Throwable er){
            Logger.error(er);
        }
        try {
            try {
                Logger.debug("download", "存储的webview数量:%d", activeWebTasks.size());
            }catch (Throwable er){
                Logger.error(er);
            }
            if(rawUrl==null){
                return false;
            }
            // Trimming comes before the duplicate lookup, so a URL with spaces around it matches
            // an earlier call made without them; the trimmed string is also what gets submitted
            // and stored.
            rawUrl=rawUrl.trim();
            if(rawUrl.length()<=0){
                return false;
            }
            if(downloadingTasks.containsKey(rawUrl)){
                try {
                    Logger.debug("[%s]download.mMap_Downloading_RawUrl_FileDownloadTask,正在下载中:%d,不启动下载任务",new Object[]{getClass().getName(),downloadingTasks.size()});
                }catch (Throwable er){
                    Logger.error(er);
                }
                return true;
            }
            if(!needsWebView(rawUrl)){
                // extra becomes the task's tag, and isFileValid checks the finished file against
                // it with Digest.matches.
                SimpleDownloadTask simpleTask = new SimpleDownloadTask(rawUrl,extra);
                boolean started=DownloadTaskManager.getInstance().submitTask(context,simpleTask,this.resolveDownloadFile(simpleTask,null),this);
                // The task is recorded only once accepted, so later events for a rejected task are
                // dropped as foreign.
                if(started){
                    registeredTasks.add(simpleTask);
                    resolvedUrls.put(rawUrl,rawUrl);
                    downloadingTasks.put(rawUrl,simpleTask);
                }
                return started;
            }
            // On the web path nothing is recorded yet; the task enters the maps only in
            // onWebTaskResolved, or ends as a cancel through finishWebTask.
            DownloadWebView webView=new DownloadWebView(context,this,rawUrl,extra);
            activeWebTasks.add(webView);
            try {
                // The web view runs on its own thread, and loadStartUrl is then called from this
                // one. If the thread fails to start, the error is logged and loading is still
                // attempted.
                new Thread(webView).start();
            }catch (Throwable er){
                Logger.error(er);
            }
            webView.loadStartUrl();
            // True here means only that loading began; the download's result arrives later through
            // the callbacks.
            return true;
        }catch (Throwable er){
            Logger.error(er);
        }
        return false;
    }

    /**
     * 判定rawUrl是否需要使用webview进行加载
     */
    protected boolean needsWebView(String rawUrl){
            // Any query or fragment forces the web view before isFinalUrl is asked. For example, a
            // path ending in .apk followed by ?v=2 still goes through a web view. Without either,
            // the subclass decides.
            try {
                Uri uri = Uri.parse(rawUrl);
                if(uri.getQuery()!=null||uri.getFragment()!=null){
                    return true;
                }
                if (isFinalUrl(rawUrl)) {
                    try {
                        Logger.debug("download", "%s判定为最终下载url，不需要使用webview进行加载", rawUrl);
                    } catch (Throwable er) {
                        Logger.error(er);
                    }
                    return false;
                }else{
                    try {
                        Logger.debug("download", "%s判定为重定向下载url，需要使用webview进行加载", rawUrl);
                    } catch (Throwable er) {
                        Logger.error(er);
                    }
                }
            }catch (Throwable er) {
                Logger.error(er);
            }
            // Reached after a non-final URL or a parse error, so the default is the web view.
            return true;
    }
    /**
     * The tag takes priority: with a tag, only Digest.matches decides and the length is ignored.
     * Without one, the file passes only if the total length is positive and equals the file size.
     * For example, a total of 2048 passes for a 2048-byte file, while a total of 0 never passes. A
     * missing file, a null argument or an exception gives false.
     */
    @Override
    public boolean isFileValid(DownloadTask task,File targetFile){
        boolean valid=false;
        if(task !=null&&targetFile!=null) {
            try {
                if (targetFile.exists()) {
                    if (task.getTag() != null) {
                        valid = Digest.matches(targetFile, task.getTag());
                    } else {
                        if (task.getTotalLength() > 0) {
                            if (task.getTotalLength() == targetFile.length()) {
                                valid = true;
                            }
                        }
                    }
                }
            }catch (Throwable er){
                Logger.error(er);
            }
        }
        return valid;
    }
    protected abstract void beforeDownloadDone(DownloadTask task,File targetFile);
    /**
     * Clears the duplicate-guard entry before the foreign-task check, but only for a registered
     * task, so foreign tasks leave the map untouched. beforeDownloadDone then runs before any
     * listener gets notifyTaskDone.
     */
    @Override
    public final void onDownloadDone(DownloadTask task, File targetFile) {
        if(task!=null){
            try{
                if(registeredTasks.contains(task)&&downloadingTasks.containsKey(task.getKey())){
                    downloadingTasks.remove(task.getKey());
                }
            }catch (Throwable er){
                Logger.error(er);
            }
            try{
                if(!registeredTasks.contains(task)) {
                    try{
                        Logger.error("(%s)非本管理器启动的下载任务，取消处理",new Object[]{getClass().getName()});
                    }catch (Throwable er){
                        Logger.error(er);
                    }
                    return;
                }
            }catch (Throwable er){
                Logger.error(er);
            }
            try{
                this.beforeDownloadDone(task,targetFile);
            }catch (Throwable er){
                Logger.error(er);
            }
            try {
                List listeners = this.getListeners();
                for (int i = 0; i < listeners.size(); i++) {
                    try {
                        Object l = listeners.get(i);
                        if (l != null) {
                            this.notifyTaskDone(l, task,targetFile);
                        }
                    }catch (Throwable er){
                        Logger.error(er);
                    }
                }
            }catch (Throwable er){
                Logger.error(er);
            }
        }
    }

    protected abstract void onDownloadPostProcess(DownloadTask task, File targetFile);
    /**
     * Same order as onDownloadDone, but the hook is onDownloadPostProcess and listeners receive
     * notifyFileReady.
     */
    @Override
    public final void onDownloadSaved(DownloadTask task, File targetFile) {
        if(task!=null) {
            try{
                if(registeredTasks.contains(task)&&downloadingTasks.containsKey(task.getKey())){
                    downloadingTasks.remove(task.getKey());
                }
            }catch (Throwable er){
                Logger.error(er);
            }
            try {
                if (!registeredTasks.contains(task)) {
                    try {
                        Logger.error("(%s)非本管理器启动的下载任务，取消处理", new Object[]{getClass().getName()});
                    } catch (Throwable er) {
                        Logger.error(er);
                    }
                    return;
                }
            } catch (Throwable er) {
                Logger.error(er);
            }
            try {
                this.onDownloadPostProcess(task, targetFile);
            }catch (Throwable er){
                Logger.error(er);
            }
            try {
                List listeners = this.getListeners();
                for (int i = 0; i < listeners.size(); i++) {
                    try {
                        Object l = listeners.get(i);
                        if (l != null) {
                            this.notifyFileReady(l, task, targetFile);
                        }
                    }catch (Throwable er){
                        Logger.error(er);
                    }
                }
            }catch (Throwable er){
                Logger.error(er);
            }
        }
    }
    protected abstract void notifyFileReady(Object l, DownloadTask task, File targetFile);


    protected abstract void beforeDownloadStarted(DownloadTask task);
    /**
     * For this instance's tasks only, runs beforeDownloadStarted and then notifyTaskStarted for
     * each listener.
     */
    @Override
    public final void onDownloadStarted(DownloadTask task) {
        if(task!=null) {
            try{
                if(!registeredTasks.contains(task)) {
                    try{
                        Logger.error("(%s)非本管理器启动的下载任务，取消处理",new Object[]{getClass().getName()});
                    }catch (Throwable er){
                        Logger.error(er);
                    }
                    return;
                }
            }catch (Throwable er){
                Logger.error(er);
            }
            try{
                this.beforeDownloadStarted(task);
            }catch (Throwable er){
                Logger.error(er);
            }
            try {
                List listeners = this.getListeners();
                for (int i = 0; i < listeners.size(); i++) {
                    try {
                        Object l = listeners.get(i);
                        if (l != null) {
                            this.notifyTaskStarted(l, task);
                        }
                    }catch (Throwable er){
                        Logger.error(er);
                    }
                }
            }catch (Throwable er){
                Logger.error(er);
            }
        }
    }


    protected abstract void beforeDownloadCanceled(DownloadTask task);

    /**
     * Cancels arrive here both from the manager and from finishWebTask. As with done and saved,
     * the guard entry is cleared only for a registered task whose key is present.
     */
    @Override
    public final void onDownloadCanceled(DownloadTask task) {
        if(task!=null) {
            try{
                if(registeredTasks.contains(task)&&downloadingTasks.containsKey(task.getKey())){
                    downloadingTasks.remove(task.getKey());
                }
            }catch (Throwable er){
                Logger.error(er);
            }
            try{
                if(!registeredTasks.contains(task)) {
                    try{
                        Logger.error("(%s)非本管理器启动的下载任务，取消处理",new Object[]{getClass().getName()});
                    }catch (Throwable er){
                        Logger.error(er);
                    }
                    return;
                }
            }catch (Throwable er){
                Logger.error(er);
            }
            try{
                this.beforeDownloadCanceled(task);
            }catch (Throwable er){
                Logger.error(er);
            }
            try {
                List listeners = this.getListeners();
                for (int i = 0; i < listeners.size(); i++) {
                    try {
                        Object l = listeners.get(i);
                        if (l != null) {
                            this.notifyTaskCanceled(l, task);
                        }
                    }catch (Throwable er){
                        Logger.error(er);
                    }
                }
            }catch (Throwable er){
                Logger.error(er);
            }
        }
    }
}
