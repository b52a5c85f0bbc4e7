/*
 * Runs after the download thread finishes: a missing file goes to the finish state; otherwise an
 * unset total length is filled from the thread, and the verifier, when present, decides between
 * publishing done and deleting the file before finishing.
 */
package net.telvitia.android.download.state;

import android.content.Context;

import net.telvitia.android.common.log.Logger;
import net.telvitia.android.download.task.FileCacheListener;
import net.telvitia.android.download.task2.DownloadTask;

import java.io.File;

/**
 * 验证文件
 *
 *
 */
public class VerifyState extends DownloadState {
	public VerifyState(DownloadTask task) {
		super(task);
	}

	@Override
	public void enter(Context context) {
		super.enter(context);
		try {
			File file = this.task.getFile();

			if (file == null || !file.exists()) {
				this.task.setState(this.task.getFinishState());
				return;
			}

			net.telvitia.android.download.task.DownloadTask downloadInfo = this.task.getDownloadInfo();

			//更新基础数据
			try {
				// The total byte count is filled from the thread only when not yet set.
				if (downloadInfo.getTotalLength() <= 0) {
					// Guarded on its own so a failure reading the thread's total does not skip
					// verification.
					downloadInfo.setTotalLength(this.task.getDownloadThread().getTotalBytes());
				}
			} catch (Throwable e) {
				Logger.error(e);
			}

			FileCacheListener verifier = this.task.getVerifier() ;

			if (verifier == null){
				this.task.postDoneAction();
				return;
			}

			boolean verified = verifier.isFileValid(downloadInfo, file);
			if (verified) {
				this.task.postDoneAction();
			} else {
				// Once the rejected file is deleted, a later run will not find it, so that run
				// downloads again instead of validating it.
				file.delete();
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
