package net.telvitia.android.download.task;

import net.telvitia.android.download.task2.DownloadWebView;

/**
 * Hears how a web view that follows a download link ends.
 */
public interface DownloadCancelListener {
	void removeWebTask(DownloadWebView webView);

	void finishWebTask(DownloadWebView webView, DownloadTask task);

	void onWebTaskResolved(DownloadWebView webView, DownloadTask task, String userAgent, String contentDisposition, String mimetype);
}
