package net.telvitia.android.app.cache.download;

/**
 * Where a download comes from.
 */
public class DownloadInfo {
	private String url;

	public String getUrl() { return url; }

	public void setUrl(String url) { this.url = url; }
}
