package net.telvitia.android;

import net.telvitia.android.promo.PushStore;
import net.telvitia.android.push.PushTask;

class SubmitTask extends PushTask {
	final SubmitClickListener outer;

	SubmitTask(SubmitClickListener iform) { outer = iform; }

	@Override
	public void run() {

		synchronized (lock) {
			outer.activity.appInfo.setSaved(true);

			PushStore.save(outer.activity.activityContext, outer.activity.appInfo.getPackageName(),
						outer.activity.appInfo);
		}
	}

}
