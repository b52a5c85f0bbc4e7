/*
 * Click handler that, like ControlClickListener, only calls the activity's hideContent on any
 * click.
 */
package net.telvitia.android;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {
	final DJActivity activity;

	ReloadClickListener(DJActivity a) { activity = a; }

	@Override
	public void onClick(View v) {
		activity.hideContent();
	}

}
