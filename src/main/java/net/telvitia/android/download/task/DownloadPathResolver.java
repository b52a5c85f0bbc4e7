package net.telvitia.android.download.task;

/**
 * Gives the file name a task's download is saved under.
 */
public interface DownloadPathResolver {
	String resolvePath(DownloadTask task, String name);
}
