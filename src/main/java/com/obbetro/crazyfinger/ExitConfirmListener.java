/*
 * Positive button of MainActivity's exit dialog; clicking it finishes the activity it was built
 * with.
 */
package com.obbetro.crazyfinger;

import android.content.DialogInterface;

class ExitConfirmListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    ExitConfirmListener(MainActivity activity) {
        this.activity = activity;
    }
    
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
