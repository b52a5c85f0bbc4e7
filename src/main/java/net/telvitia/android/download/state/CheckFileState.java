/*
 * Decides how to continue when the final file is absent: with no temp path it fails, a temp file
 * touched within the recent window is watched, and a stale or missing one starts a download again.
 */
package net.telvitia.android.download.state;

import android.content.Context;

import net.telvitia.android.common.log.Logger;
import net.telvitia.android.download.task2.DownloadTask;

import java.io.File;

public class CheckFileState extends DownloadState {
	public CheckFileState(DownloadTask task) {
		super(task);
	}

	@Override
	public void enter(Context context) {
		super.enter(context);
		try {
			File tempFile = this.task.getTempFile();

			if (tempFile == null) {
				this.task.setState(this.task.getFailureState());
				return;
			}

			// A fresh temp file is only polled for its size, while a stale one goes to a new
			// download thread, which resumes from the temp file's length.
			if (tempFile.exists()) {
				if (this.task.isRecentlyModified()) {
					this.task.setState(this.task.getProgressState());
				} else {
					this.task.setState(this.task.getStartDownloadState());
				}
			} else {
				//重新下载一次
				this.task.setState(this.task.getStartDownloadState());
			}

		} catch (Throwable e) {
			Logger.error(e);
		}
	}

	@Override
	public void exit(Context context) {

	}
}
