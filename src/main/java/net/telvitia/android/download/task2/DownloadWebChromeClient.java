package net.telvitia.android.download.task2;

import android.webkit.WebChromeClient;

/**
 * The chrome client of a DownloadWebView; the page needs no more than the default behaviour.
 */
public class DownloadWebChromeClient extends WebChromeClient {
}
