/*
 * Tracks a download through the temp file alone, sampling its length every 1.5 seconds and
 * publishing progress. It leaves for validation once the final file appears, and for a fresh
 * download when the temp file vanishes or goes 16 seconds without modification. An unknown total
 * size is fetched from the server, at most three times.
 */
package net.telvitia.android.download.state;

import android.content.Context;

import net.telvitia.android.download.FileSizeUtil;
import net.telvitia.android.common.log.Logger;
import net.telvitia.android.download.task2.DownloadTask;

import java.io.File;

/**
 * 进度状态
 *
 *
 */
public class ProgressState extends DownloadState {
	private long lastLength = 0;
	private boolean running = false;
	private long deadline = 0;
	private int retryCount = 0;
	public ProgressState(DownloadTask task) {
		super(task);
	}

	@Override
	public void enter(Context context) {
		super.enter(context);
		try {
			this.running = true;
			File tempFile = this.task.getTempFile();
			File file = this.task.getFile();
			if (tempFile.exists()) {
				// Server size lookups wait until 16 seconds after entry, the same window that
				// isRecentlyModified uses.
				this.deadline = System.currentTimeMillis() + 16 * 1000;
			}

			DownloadState nextState = null;
			while (this.running) {
				try {
					if (file.exists()) {
						nextState = this.task.getValidateState();
						break;
					}

					if (!tempFile.exists()) {
						nextState = this.task.getStartDownloadState();
						break;
					}

					if (!this.task.isRecentlyModified()) {
						nextState = this.task.getStartDownloadState();
						break;
					}
					//以下为仍然保留在lastModified时间内的状态

					long totalBytes = this.task.getDownloadInfo().getTotalLength();

					long now = System.currentTimeMillis();

					if (totalBytes <= 0) {
						// retryCount is only ever incremented, so at most three lookups happen
						// across all entries of this reused state; a lookup that still returns 0
						// or less leaves percent at 0.
						if(retryCount<3 && now > this.deadline ){
							//3次的超时重试
							totalBytes = FileSizeUtil.getFileSize(context, task.getDownloadInfo().getUrl());
							this.task.getDownloadInfo().setTotalLength(totalBytes);
							this.retryCount ++;
						}
					}
					long downloadedBytes = tempFile.length();
					int percent = 0;
					if (totalBytes > 0) {
						// Example: 250 of 1000 bytes gives 250 * 100 / 1000 = 25; the multiply is
						// done in long before the divide.
						percent = (int) (downloadedBytes * 100 / totalBytes);
					}

					long speed = (downloadedBytes - this.lastLength) * 1000 / 1500;

					this.lastLength = downloadedBytes;

					this.task.publishDownloadProgress(percent, speed, totalBytes, downloadedBytes);

				} catch (Throwable e) {
					Logger.error(e);
				}

				try {
					Thread.sleep(1500);
				} catch (Throwable e) {

				}
			}
			if (nextState != null) {
				this.task.setState(nextState);
			}
		} catch (Throwable e) {
			Logger.error(e);
		}
	}

	@Override
	public void exit(Context context) {
		this.running = false;
	}
}
