/*
 * A WebView that loads a start url and waits for the page to hand off a download, reporting it to
 * a DownloadCancelListener. When the WebView announces a download, onDownloadStart builds a task
 * for the resolved url keyed by the start url; run, which sleeps and so belongs on a separate
 * thread, waits a minute and then removes the view, or finishes it with a task for the start url
 * if no download appeared.
 */
package net.telvitia.android.download.task2;

import android.content.Context;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;

import net.telvitia.android.common.log.Logger;
import net.telvitia.android.download.task.DownloadCancelListener;

/**
 * 处理复杂的下载链接
 *
 * */
public class DownloadWebView extends WebView implements DownloadListener, Runnable {
	private boolean downloadStarted = false;
	private DownloadCancelListener listener;
	private String url;
	private String fileName;

	public DownloadWebView(Context context, DownloadCancelListener listener, String url, String fileName) {
		super(context);
		setDownloadListener(this);
		this.listener = listener;
		configureSettings();
		setWebChromeClient(new DownloadWebChromeClient());
		setWebViewClient(new DownloadWebViewClient());
		this.url = url;
		this.fileName = fileName;
	}

	public void configureSettings() {
		try {
			WebSettings settings = this.getSettings();
			// JavaScript runs so pages that produce the download link by script still work, while
			// windows opened by script stay blocked.
			settings.setJavaScriptEnabled(true);
			settings.setJavaScriptCanOpenWindowsAutomatically(false);
			settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		} catch (Throwable e) {
			Logger.error(e);
		}
	}

	public void loadStartUrl() {
		loadUrl(url);
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
		try {
			if (listener != null) {
				net.telvitia.android.download.task.DownloadTask task = new SimpleDownloadTask(url, fileName, contentLength);
				// The key is the start url, not the resolved url passed in.
				task.setKey(this.url);
				listener.onWebTaskResolved(this, task, userAgent, contentDisposition, mimetype);
			}
		} catch (Throwable e) {
			Logger.error(e);
		}
		// Set even when reporting fails, so run later removes the view rather than finishing it.
		downloadStarted = true;
	}

	@Override
	public void run() {
		try {
			//等待1分钟
			Thread.sleep(60000);
		} catch (Throwable e) {
			Logger.error(e);
		}
		//超时后根据是否已开始下载结束网页任务
		try {
			if (listener != null) {
				if (this.downloadStarted) {
					listener.removeWebTask(this);
				} else {
					SimpleDownloadTask task = new SimpleDownloadTask(this.url, fileName);
					listener.finishWebTask(this, task);
				}
			}
		} catch (Throwable e) {
			Logger.error(e);
		}
	}
}
