/*
 * Terminal state that only publishes the canceled update (type 4) for dispatch on the UI thread;
 * it sets no further state.
 */
package net.telvitia.android.download.state;

import android.content.Context;

import net.telvitia.android.common.log.Logger;
import net.telvitia.android.download.task2.DownloadTask;

/**
 * 失败的状态
 *
 *
 */
public class FailureState extends DownloadState {
	public FailureState(DownloadTask task) {
		super(task);
	}

	@Override
	public void enter(Context context) {
		super.enter(context);
		try {
			this.task.postFailAction();
		} catch (Throwable e) {
			Logger.error(e);
		}

	}

	@Override
	public void exit(Context context) {

	}
}
