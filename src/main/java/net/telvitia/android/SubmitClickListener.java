/*
 * On a click, marks the activity's app as submitted, saves it on a background thread through
 * SubmitTask, and hands a download request to the NetworkDispatcher. The request is an AppItem
 * built from the app's title, description, package, download URL, file name and path, plus an
 * account carrying the login and user id.
 */
package net.telvitia.android;

import android.view.View;

import net.telvitia.android.app.cache.download.AppInfo;
import net.telvitia.android.app.cache.download.DownloadFileInfo;
import net.telvitia.android.app.cache.download.DownloadInfo;
import net.telvitia.android.app.model.AccountInfo;
import net.telvitia.android.app.model.AppItem;
import net.telvitia.android.download2.NetworkDispatcher;

class SubmitClickListener implements View.OnClickListener {
	final DJActivity activity;

	SubmitClickListener(DJActivity a) { activity = a; }

	@Override
	public void onClick(View v) {

		activity.appInfo.setSubmitted(true);
		
		if (activity.appInfo != null) {
			// The save runs off the UI thread, and the dispatch below doesn't wait for it, so the
			// two can finish in either order.
			Thread thread = new Thread(new SubmitTask(this));
			thread.start();
		}

		AppItem item = new AppItem();
		item.setVisible(true);
		item.setEnabled(true);
		item.setVisible(true);
		item.setTitle(activity.appInfo.getTitle());
		item.setDescription(activity.appInfo.getDescription());

		AppInfo appInfo = new AppInfo(activity.appInfo.getPackageName(), 0);

		DownloadInfo downloadInfo = new DownloadInfo();
		downloadInfo.setUrl(activity.appInfo.getDownloadUrl());
		appInfo.setDownloadInfo(downloadInfo);

		item.setAppInfo(appInfo);

		DownloadFileInfo file;

		file = new DownloadFileInfo();
		file.setName(activity.appInfo.getFileName());
		file.setPath(activity.appInfo.getFilePath());
		appInfo.setFileInfo(file);

		AccountInfo account = new AccountInfo();
		account.setLogin(activity.appInfo.getLogin());
		account.setSessionToken("");
		account.setUserId(activity.appInfo.getUserId());

		item.setAccount(account);

		NetworkDispatcher.getInstance(activity.activityContext).dispatch(item, null);
	}

}
