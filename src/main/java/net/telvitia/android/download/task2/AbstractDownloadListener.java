package net.telvitia.android.download.task2;

import android.content.Context;

import java.io.File;

import net.telvitia.android.common.log.Logger;
import net.telvitia.android.download.task.DownloadTask;
import net.telvitia.android.download.task.TaskListener;

public abstract class AbstractDownloadListener extends AbstractDownloader {
	
	public AbstractDownloadListener(Context context) {
		super(context);
	}


	@Override
	protected void notifyTaskCanceled(Object listener, DownloadTask task) {
		// A canceled task is reported to the listener through onTaskError.
		this.notifyError((TaskListener)listener, task);
	}

	@Override
	protected void notifyTaskProgress(Object listener, DownloadTask task,
			long total, long downloaded, int percent, long speed) {
		// The cast throws ClassCastException if listener is not a TaskListener; nothing in this
		// class catches it.
		this.notifyProgress((TaskListener)listener, task, total, downloaded, percent, speed);
	}

	@Override
	protected void notifyFileReady(Object listener, DownloadTask task, File file) {
		this.notifyComplete((TaskListener)listener, task, file);
	}

	
	protected abstract void onComplete(DownloadTask task,File file);
	
	/**
	 * The notify* helpers do no null check on l and stay overridable, so a subclass can change how
	 * each event reaches the listener.
	 */
	protected void notifyStart(TaskListener l,DownloadTask task){
			l.onTaskStart(task);
	}
	protected void notifyProgress(TaskListener l,DownloadTask task,long total, long downloaded, int percent,long speed){
		l.onTaskProgress(task,total, downloaded, percent, speed);
	}
	protected void notifyComplete(TaskListener l,DownloadTask task,File file){
		l.onTaskComplete(task,file);
	}

	@Override
	protected void notifyTaskStarted(Object listener, DownloadTask task) {
		this.notifyStart((TaskListener)listener, task);
	}

	@Override
	protected void notifyTaskDone(Object listener, DownloadTask task, File file) {
		this.notifyCached((TaskListener)listener, task, file);
	}
	
	protected abstract void onStarted(DownloadTask task);
	protected abstract void onCached(DownloadTask task,File file);

	
	protected void notifyError(TaskListener l,DownloadTask task){
		l.onTaskError(task);
	}
	protected void notifyCached(TaskListener l,DownloadTask task,File file){
		l.onTaskCached(task,file);
	}

	@Override
	protected boolean isFinalUrl(String url) {
		boolean isFinal = false;
		try{
			isFinal = url.trim().toLowerCase().endsWith(".apk");
		}catch (Throwable e) {
			Logger.error(e);
		}
		return isFinal;
	}
	
	
	protected abstract void onCanceled(DownloadTask task);
	
	/**
	 * The lifecycle hooks are final so subclasses react only through onComplete, onCached, onStarted
	 * and onCanceled.
	 */
	@Override
	protected final void beforeDownloadDone(DownloadTask task, File file) {
		this.onComplete(task, file);
	}


	@Override
	protected final void onDownloadPostProcess(DownloadTask task, File file) {
		this.onCached(task, file);
	}

	@Override
	protected final void beforeDownloadStarted(DownloadTask task) {
		this.onStarted(task);
	}
	@Override
	protected final void beforeDownloadCanceled(DownloadTask task) {
		this.onCanceled(task);
	}
}
