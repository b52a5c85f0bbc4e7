/*
 * Loads bitmaps by url through two cache levels: an in-memory map of soft references keyed by
 * DownloadTask, and files that the PathResolver names by url hash. requestBitmap returns a memory
 * hit at once. Otherwise it records the task in pendingTasks and submits a download to
 * DownloadTaskManager, with this object as the callback. The constructor registers this object
 * with that manager. When the manager reports a task done, saved or canceled, only pending tasks
 * are handled: the file is decoded, cached in memory and sent to each BitmapListener's
 * onBitmapLoaded, or onBitmapFailed is sent.
 */
package net.telvitia.android.download.task2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import net.telvitia.android.common.cache.PathResolver;
import net.telvitia.android.common.log.Logger;
import net.telvitia.android.common.listener.ListenerRegistry;
import net.telvitia.android.download.task.BitmapListener;
import net.telvitia.android.download.task.DownloadStateListener;
import net.telvitia.android.download.task.DownloadTask;
import net.telvitia.android.download.task.FileCacheListener;

/**
 * Bitmaps are memory-cached per task. Because task equality depends only on the url hash, a fresh
 * SimpleDownloadTask for the same url finds the earlier entry.
 */
public abstract class BitmapCache extends ListenerRegistry implements FileCacheListener,DownloadStateListener {
	/**
	 * Maps DownloadTask to SoftReference of Bitmap; the garbage collector may clear a reference,
	 * and getFromMemory then drops that entry.
	 */
	private HashMap memoryCache;
	/**
	 * Tasks this cache submitted; lookups match any task with the same url hash, not only the same
	 * instance.
	 */
	private HashSet pendingTasks;
	private PathResolver cacheDir;
	private Context appContext;
	public BitmapCache(Context context,PathResolver cacheDir) throws IOException{
		super();
		// The context is checked first, so a null context gives IllegalArgumentException even when
		// cacheDir is also null.
		if( context == null ){
			throw new IllegalArgumentException("context is null");
		}
		this.appContext = context.getApplicationContext();
		if( cacheDir == null ){
			throw new IOException("Cache Directory is null");
		}
		this.cacheDir = cacheDir ;
		this.memoryCache = new HashMap();
		this.pendingTasks = new HashSet();
		// Registration is the last step, so all fields are set before the manager holds this
		// object.
		DownloadTaskManager.getInstance().register(this);
	}
	
	protected Bitmap decodeFile(File file){
		Bitmap bitmap = null;
		if( file != null ){
			try{
				if( file.exists() ){
					bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
					if( bitmap == null || bitmap.isRecycled() ){
						bitmap = null;
					}
				}
			}catch (Throwable e) {
				Logger.error(e);
			}
		}
		return bitmap;
	}
	
	public Bitmap requestBitmap(String url){
		Bitmap bitmap = null;
		try{
			DownloadTask task = new SimpleDownloadTask(url);
			if( task.isValid() ){
				bitmap = this.getFromMemory(task);
				if( bitmap != null ){
					return bitmap;
				}else{
					File file = this.cacheDir.resolveFile(task.getUrlHash());
					// The task is recorded before submitTask, so a callback made during submission
					// already finds it; it is removed again if submitTask returns false. On a
					// memory miss requestBitmap returns null, and the bitmap arrives later through
					// onBitmapLoaded.
					this.pendingTasks.add(task);
					if( !DownloadTaskManager.getInstance().submitTask(this.appContext,task,file,this) ){
						this.pendingTasks.remove(task);
					}
				}
			}
		}catch (Throwable e) {
			Logger.error(e);
		}
		return bitmap;
	}
	
	protected Bitmap getFromMemory(DownloadTask task){
		try{
			// An absent key and a cleared or recycled reference both give null, but only the
			// latter has an entry that is removed.
			if( this.memoryCache.containsKey(task) == false ){
				return null;
			}
			SoftReference ref = (SoftReference)this.memoryCache.get(task);
			Bitmap ret = ref != null ? (Bitmap)ref.get() : null;
			if( ret != null && !ret.isRecycled() ){
				try{
					Logger.debug("CacheManager:图片存在于内存缓存中，可用:%s",task.getKey());
				}catch (Throwable e) {
					// logging failures are ignored
				}
				return ret;
			}
			try{
				Logger.debug("CacheManager:图片存在于内存缓存中，但已被系统recycled，删除引用:%s",task.getKey());
			}catch (Throwable e) {
				// logging failures are ignored
			}
			this.memoryCache.remove(task);
			return null;
		}catch (Throwable e) {
			Logger.error(e);
		}
		return null;
	}
	
	@Override
	public final void dispatchProgress(DownloadTask task, long total,
			long sofar, int percent, long speed) {
			//do nothing;
	}
	
	/**
	 * Returns true only if a live entry already existed or put replaced a mapping. Example: the
	 * first put for a url finds nothing and put returns null, so the result is false. A null or
	 * recycled bitmap is never stored.
	 */
	protected boolean putInMemory(DownloadTask task,Bitmap bitmap){
		boolean ret = false;
		try{
			Bitmap old = this.getFromMemory(task);
			if( old != null ){
				ret = true;
			}
			
			if( bitmap != null && !bitmap.isRecycled() && this.memoryCache.put(task, new SoftReference(bitmap)) != null ){
				ret = true;
			}
		}catch (Throwable e) {
			Logger.error(e);
			ret = false;
		}
		return ret;
	}
	
	/**
	 * Reads only the local cache file and never starts a download; a decoded file is also stored
	 * in memory.
	 */
	public Bitmap getFromDisk(String url){
		Bitmap bitmap = null;
		try{
			DownloadTask task = new SimpleDownloadTask(url);
			if( task.isValid() ){
				bitmap = this.getFromMemory(task);
				if( bitmap != null ){
					return bitmap;
				}else{
					File file = this.cacheDir.resolveFile(task.getUrlHash());
					if( file.exists() ){
						bitmap = this.decodeFile(file);
						if( bitmap != null ){
							this.putInMemory(task,bitmap);
						}
					}
				}
			}
		}catch (Throwable e) {
			Logger.error(e);
		}
		return bitmap;
	}

	@Override
	public boolean isFileValid(DownloadTask task,File file) {
		boolean ret = false;
		try{
			// Decoding here both checks the file and caches the bitmap, so onDownloadDone usually
			// finds it in memory; a null result is not stored by putInMemory.
			Bitmap temp = decodeFile(file);
			ret = temp != null;
			putInMemory(task,temp);
		}catch (Throwable e) {
			Logger.error(e);
		}
		return ret;
	}
	
	@Override
	public final void onDownloadDone(DownloadTask task , File file){
		if( task == null ){
			return;
		}
		try{
			// If the pending check itself throws, the error is logged and handling continues.
			if( !pendingTasks.contains(task) ){
				try{
					Logger.info("(%s)非本管理器启动的下载任务，取消处理",new Object[]{this.getClass().getName()});
				}catch (Throwable e) {
					Logger.error(e);
				}
				return;
			}
		}catch (Throwable e) {
			Logger.error(e);
		}
		try{
			Bitmap temp = null;
			try{
				temp = this.getFromMemory(task);
				if( temp == null ){
					try{
						temp = decodeFile(file);
						this.putInMemory(task, temp);
					}catch (Throwable e) {
						Logger.error(e);
					}
				}
			}catch (Throwable e) {
				Logger.error(e);
			}
			// When no bitmap can be obtained, listeners get neither onBitmapLoaded nor
			// onBitmapFailed.
			if( temp != null ){
				List listeners = this.getListeners();
				for( int i = 0 ; i < listeners.size() ; ++i ){
					// A listener that throws, or is not a BitmapListener, is logged and the loop
					// goes on to the next one.
					try{
						((BitmapListener)listeners.get(i)).onBitmapLoaded(task.getUrl(), temp);	
					}catch (Throwable e) {
						Logger.error(e);
					}
				}
			}
		}catch (Throwable e) {
			Logger.error(e);
		}
	}

	@Override
	public void onDownloadSaved(DownloadTask task, File file) {
		try{
			Logger.debug("图片存在于文件缓存中:%s",task.getKey());
		}catch (Throwable e) {
			Logger.error(e);
		}
		// A file already in the cache follows the same path as a finished download.
		onDownloadDone(task,file);
	}
	
	@Override
	public final void onDownloadStarted(DownloadTask task) {

	}

	@Override
	public boolean isEmptyTask(DownloadTask task) {
		return false;
	}

	@Override
	public final void onDownloadCanceled(DownloadTask task) {
		if( task == null ){
			return;
		}
		try{
			if( !pendingTasks.contains(task) ){
				try{
					Logger.info("(%s)非本管理器启动的下载任务，取消处理",new Object[]{this.getClass().getName()});
				}catch (Throwable e) {
					Logger.error(e);
				}
				return;
			}
		}catch (Throwable e) {
			Logger.error(e);
		}
		
		try{
			List listeners = this.getListeners();
			for( int i = 0 ; i < listeners.size(); ++i){
				try{
					((BitmapListener)listeners.get(i)).onBitmapFailed(task.getUrl());
				}catch (Throwable e) {
					Logger.error(e);
				}
			}
		}catch (Throwable e) {
			Logger.error(e);
		}
	}
	
	
}
