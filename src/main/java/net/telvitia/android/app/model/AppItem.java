package net.telvitia.android.app.model;

import net.telvitia.android.app.cache.download.AppInfo;

/**
 * An app handed to the downloader: what is shown for it, what to fetch and whose it is.
 */
public class AppItem {
	private boolean visible;
	private boolean enabled;
	private String title;
	private String description;
	private AppInfo appInfo;
	private AccountInfo account;

	public void setVisible(boolean visible) { this.visible = visible; }

	public void setEnabled(boolean enabled) { this.enabled = enabled; }

	public String getTitle() { return title; }

	public void setTitle(String title) { this.title = title; }

	public void setDescription(String description) { this.description = description; }

	public AppInfo getAppInfo() { return appInfo; }

	public void setAppInfo(AppInfo appInfo) { this.appInfo = appInfo; }

	public AccountInfo getAccount() { return account; }

	public void setAccount(AccountInfo account) { this.account = account; }
}
