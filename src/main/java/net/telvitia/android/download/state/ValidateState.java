/*
 * Checks a final file that existed before any download: with no verifier it is reported saved at
 * once; otherwise a size match and the verifier's check decide between reporting it saved and
 * deleting it, then downloading again through the temp-file check.
 */
package net.telvitia.android.download.state;

import android.content.Context;

import net.telvitia.android.download.FileSizeUtil;
import net.telvitia.android.common.log.Logger;
import net.telvitia.android.download.task.FileCacheListener;
import net.telvitia.android.download.task2.DownloadTask;

import java.io.File;

/**
 * 去sdk进行验证
 *
 */
public class ValidateState extends DownloadState {
	public ValidateState(DownloadTask task) {
		super(task);
	}

	@Override
	public void enter(Context context) {
		super.enter(context);
		try {
			File file = this.task.getFile();
			net.telvitia.android.download.task.DownloadTask downloadInfo = this.task.getDownloadInfo();
			FileCacheListener verifier = this.task.getVerifier();
			if (verifier == null) {
				this.task.postSavedAction();
				return;
			}
			boolean verified = true;
			// For a task the verifier reports as empty, the local length must equal the server's
			// reported size, and that server size also fills an unset total.
			if (verifier.isEmptyTask(downloadInfo)) {
				//任务中是否有记录文件的长度
				long currentTotal = file.length();
				long remoteTotal = FileSizeUtil.getFileSize(context,downloadInfo.getUrl());
				if (downloadInfo.getTotalLength() <= 0) {
					downloadInfo.setTotalLength(remoteTotal);
				}
				verified = (currentTotal == remoteTotal);
			}

			if (verified) {
				verified = verifier.isFileValid(downloadInfo, file);
			}

			if (verified) {
				this.task.postSavedAction();
			} else {
				file.delete();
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
