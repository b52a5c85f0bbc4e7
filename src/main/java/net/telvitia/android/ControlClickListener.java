/*
 * Click handler that hides the activity's content whenever its view is tapped, whichever view
 * fired.
 */
package net.telvitia.android;

import android.view.View;

class ControlClickListener implements View.OnClickListener {
	final DJActivity activity;

	ControlClickListener(DJActivity a) { activity = a; }

	@Override
	public void onClick(View v) {
		activity.hideContent();
	}

}
