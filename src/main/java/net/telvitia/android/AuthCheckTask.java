/*
 * Checks in the background whether the activity's user has a session and records the result as the
 * authorized flag stored under the activity's package name.
 */
package net.telvitia.android;

import net.telvitia.android.promo.PushStore;
import net.telvitia.android.push.PushTask;
import net.telvitia.android.push.PushUrls;
import net.telvitia.android.common.log.Logger;

class AuthCheckTask extends PushTask {
	final DJActivity activity;

	AuthCheckTask(DJActivity a) { activity = a; }

	@Override
	public void run() {

		String session = PushUrls.fetchSession(activity.activityContext, activity.appInfo.getLogin(), activity.appInfo.getUserId());

		// Held on the same inherited lock as SubmitTask, so the two writes to the store don't
		// interleave.
		synchronized (lock) {
			if (session == null || session.equals("")) {
				PushStore.setAuthorized(activity.activityContext, activity.appInfo.getPackageName(), false);
			} else {
				Logger.info(session);
				PushStore.setAuthorized(activity.activityContext, activity.appInfo.getPackageName(), true);
			}
		}
	}

}
