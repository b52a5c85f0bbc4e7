/*
 * Resolves a task's cache path as its url hash and ignores the name argument; getPathResolver
 * lazily creates one shared instance under a lock.
 */
package net.telvitia.android.download.task;

import net.telvitia.android.common.log.Logger;

public class UrlResolver extends BasePathResolver {
	private static UrlResolver instance;
	public synchronized static UrlResolver getPathResolver(){
		return instance != null ? instance : (instance = new UrlResolver());
	}
	public UrlResolver() {
	}

	@Override
	public String resolvePath(DownloadTask task, String name) {
		String key = null;
		try{
			key = task.getUrlHash();
		}catch (Throwable e) {
			Logger.error(e);
		}
		return key;
	}

}
