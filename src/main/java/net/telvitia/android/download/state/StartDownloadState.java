/*
 * Starts the download thread or keeps a running one; on success it publishes the started update
 * and hands over to monitoring, and when startThread returns false it goes to the finish state.
 */
package net.telvitia.android.download.state;

import android.content.Context;

import net.telvitia.android.common.log.Logger;
import net.telvitia.android.download.task2.DownloadTask;

public class StartDownloadState extends DownloadState {
	public StartDownloadState(DownloadTask task) {
		super(task);
	}

	@Override
	public void enter(Context context) {
		super.enter(context);
		try {
			if (this.task.startThread()) {
				this.task.postStartAction();
				this.task.setState(this.task.getMonitorState());
			} else {
				this.task.setState(this.task.getFinishState());
			}
		} catch (Throwable e) {
			Logger.error(e);
		}
	}

	@Override
	public void exit(Context context) {

	}
}
