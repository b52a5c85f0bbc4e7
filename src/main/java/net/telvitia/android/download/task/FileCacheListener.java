package net.telvitia.android.download.task;

import java.io.File;

/**
 * Checks a task's file before and after a download.
 */
public interface FileCacheListener {
	boolean isEmptyTask(DownloadTask task);

	boolean isFileValid(DownloadTask task, File file);
}
