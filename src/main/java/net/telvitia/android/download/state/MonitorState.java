/*
 * Polls the download thread every 1.5 seconds on the task's background thread, publishing progress
 * until the thread reports finished (go to verification) or is absent or no longer running (go to
 * the finish state). The loop ends when exit clears running, and the chosen state is set only
 * after the loop, so the next state's enter runs from within this call.
 */
package net.telvitia.android.download.state;

import android.content.Context;

import net.telvitia.android.common.log.Logger;
import net.telvitia.android.download.task2.DownloadTask;
import net.telvitia.android.download.task2.RetryDownloadThread;

public class MonitorState extends DownloadState {
	/**
	 * Downloaded byte count at the previous tick; it starts at 0 and carries over between entries
	 * because the task reuses one instance of this state.
	 */
	private long lastLength = 0;
	private boolean running = false;

	public MonitorState(DownloadTask task) {
		super(task);
	}

	@Override
	public void enter(Context context) {
		super.enter(context);
		try {
			this.running = true;
			DownloadState nextState = null;
			while (this.running) {
				try {
					RetryDownloadThread thread = this.task.getDownloadThread();

					if (thread == null) {
						this.exit(context);
						try {
							Logger.info("download_state", "准备切换到下载失败状态，thread==null");
						}catch (Throwable e){
							Logger.error(e);
						}
						nextState = this.task.getFinishState();
						break;
					} else {
						if (thread.isFinished()) {
							try {
								Logger.info("download_state", "准备切换到下载成功状态，thread.isSuccess==true");
							}catch (Throwable e){
								Logger.error(e);
							}
							this.exit(context);
							nextState = this.task.getVerifyState();
							break;
						} else if (!thread.isRunning()) {
							try {
								Logger.info("download_state", "准备切换到下载失败状态，thread.isRunning==false,thread.isSuccess==%s",Boolean.toString(thread.isFinished()));
							}catch (Throwable e){
								Logger.error(e);
							}
							this.exit(context);
							nextState = this.task.getFinishState();
							break;
						} else {
							//刷新下载进度
							long totalBytes = thread.getTotalBytes();
							long downloadedBytes = thread.getDownloadedBytes();
							// The percentage is taken from the thread, not computed from the byte
							// counts.
							int percent = thread.getPercent();
							// Bytes per second over the 1500 ms sleep: 3000 new bytes since the
							// last tick gives 3000 * 1000 / 1500 = 2000.
							long speed = (downloadedBytes - this.lastLength) * 1000 / 1500;
							this.lastLength = downloadedBytes;
							this.task.publishDownloadProgress(percent, speed, totalBytes, downloadedBytes);
						}
					}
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
