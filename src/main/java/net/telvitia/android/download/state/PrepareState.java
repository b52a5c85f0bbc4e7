/*
 * First state: a missing or invalid download description or unset file paths go to failure, then
 * an existing final file goes to validation and anything else to the temp-file check.
 */
package net.telvitia.android.download.state;

import android.content.Context;

import net.telvitia.android.common.log.Logger;
import net.telvitia.android.download.task2.DownloadTask;

import java.io.File;

/**
 * 准备工作的状态，检查下载的参数
 *
 *
 */
public class PrepareState extends DownloadState {

	public PrepareState(DownloadTask task) {
		super(task);
	}

	@Override
	public void enter(Context context) {
		super.enter(context);
		try {
			net.telvitia.android.download.task.DownloadTask task = this.task.getDownloadInfo();
			if (task == null || !task.isValid()) {
				this.task.setState(this.task.getFailureState());
				return;
			}

			File file = this.task.getFile();
			File tempFile = this.task.getTempFile();
			if (file == null || tempFile == null) {
				this.task.setState(this.task.getFailureState());
				return;
			}

			// An existing final file may already be complete, so it is validated before any
			// download is started.
			if (file.exists()) {
				this.task.setState(this.task.getValidateState());
			} else {
				this.task.setState(this.task.getCheckFileState());
			}
		} catch (Throwable e) {
			Logger.error(e);
		}
	}

	@Override
	public void exit(Context context) {

	}
}
