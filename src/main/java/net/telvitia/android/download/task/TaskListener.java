/*
 * Callback interface for a downloader's tasks: start, progress figures, completion or a cached
 * file, and errors, each given the task.
 */
package net.telvitia.android.download.task;

import java.io.File;

/**
 * Listener of a downloader's tasks.
 */
public interface TaskListener {
	void onTaskStart(DownloadTask task);

	void onTaskProgress(DownloadTask task, long total, long downloaded, int percent, long speed);

	void onTaskComplete(DownloadTask task, File file);

	void onTaskError(DownloadTask task);

	void onTaskCached(DownloadTask task, File file);
}
