/*
 * Negative button of the exit dialog: its onClick does nothing, and the AlertDialog button closes
 * the dialog itself.
 */
package com.obbetro.crazyfinger;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    CancelClickListener(MainActivity activity) {
        this.activity = activity;
    }

	@Override
	public void onClick(DialogInterface dialog, int which) {
		return;
	}
}
