package net.telvitia.android.app.cache.download;

/**
 * The name and folder a download is saved under.
 */
public class DownloadFileInfo {
	private String name;
	private String path;

	public String getName() { return name; }

	public void setName(String name) { this.name = name; }

	public String getPath() { return path; }

	public void setPath(String path) { this.path = path; }
}
