package net.telvitia.android.download.task;

import java.io.File;

/**
 * Receives the events of every task the download manager runs.
 */
public interface DownloadStateListener {
	void dispatchProgress(DownloadTask task, long total, long downloaded, int percent, long speed);

	void onDownloadDone(DownloadTask task, File file);

	void onDownloadSaved(DownloadTask task, File file);

	void onDownloadStarted(DownloadTask task);

	void onDownloadCanceled(DownloadTask task);
}
