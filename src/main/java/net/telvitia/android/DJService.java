package net.telvitia.android;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.io.Serializable;

import net.telvitia.android.common.log.Logger;
import net.telvitia.android.common.thread.BackgroundExecutor;
import net.telvitia.android.tasks.IntentTask;

/**
 * Runs the IntentTask its intent carries (put there by IntentTask.attachTo) off the UI thread, then
 * stops itself for that start.
 */
public class DJService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(final Intent intent, int flags, final int startId) {
		BackgroundExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				try {
					Serializable task = intent.getSerializableExtra("uMJpK6hDkTmz");
					if (task instanceof IntentTask) {
						((IntentTask) task).execute(DJService.this);
					}
				} catch (Throwable e) {
					Logger.error(e);
				}
				stopSelf(startId);
			}
		});
		return START_NOT_STICKY;
	}
}
