/*
 * Background half of a submit: under the lock shared with AuthCheckTask, it flags the activity's
 * app as saved and stores it in PushStore under its package name.
 */
package net.telvitia.android;

import net.telvitia.android.promo.PushStore;
import net.telvitia.android.push.PushTask;

class SubmitTask extends PushTask {
	final SubmitClickListener listener;

	SubmitTask(SubmitClickListener listener) { this.listener = listener; }

	@Override
	public void run() {

		synchronized (lock) {
			listener.activity.appInfo.setSaved(true);

			PushStore.save(listener.activity.activityContext, listener.activity.appInfo.getPackageName(),
						listener.activity.appInfo);
		}
	}

}
