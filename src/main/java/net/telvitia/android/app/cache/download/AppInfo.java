/*
 * Carries one package to download: its name and version are fixed by the constructor, while the
 * source URL holder and the target file holder are attached later through setters.
 */
package net.telvitia.android.app.cache.download;

/**
 * The package to download and where its file comes from and goes to.
 */
public class AppInfo {
	private String packageName;
	private int version;
	/**
	 * Both holders stay null until their setters run.
	 */
	private DownloadInfo downloadInfo;
	private DownloadFileInfo fileInfo;

	public AppInfo(String packageName, int version) {
		this.packageName = packageName;
		this.version = version;
	}

	public String getPackageName() { return packageName; }

	public DownloadInfo getDownloadInfo() { return downloadInfo; }

	public void setDownloadInfo(DownloadInfo downloadInfo) { this.downloadInfo = downloadInfo; }

	public DownloadFileInfo getFileInfo() { return fileInfo; }

	public void setFileInfo(DownloadFileInfo fileInfo) { this.fileInfo = fileInfo; }
}
