/*
 * Page client for DownloadWebView that logs load errors and keeps all link navigation inside the
 * WebView.
 */
package net.telvitia.android.download.task2;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import net.telvitia.android.common.log.Logger;

public class DownloadWebViewClient extends WebViewClient {
	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		try {
			Logger.info("download", "onReceivedError-errCode:%d,desc:%s,failingUrl:%s", errorCode,description,failingUrl);
		} catch (Throwable e) {
			Logger.error(e);
		}
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returning false lets the WebView load every url itself, so its download listener sees
		// the final link.
		return false;
	}
}
