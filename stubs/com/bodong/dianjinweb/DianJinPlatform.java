// Stand-in for the DianJin offer-wall SDK: no server is reached. It logs what was asked, keeps
// whether the float view is shown, and opens a plain dialog for the offer wall. Nothing is ever
// paid: the balance starts at 0 and stays there.
package com.bodong.dianjinweb;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;

import com.bodong.dianjinweb.listener.ConsumeListener;

public class DianJinPlatform {
	private static final String TAG = "DianJinPlatform";

	private static boolean floatViewShown;

	public static void initialize(Context context, int appId, String appSecret, int channel) {
		Log.i(TAG, "initialize appId=" + appId + " channel=" + channel);
	}

	public static void showOfferWall(Context context) {
		new AlertDialog.Builder(context).setTitle("DianJin offer wall (stand-in)")
				.setMessage("No offers here: this build has no ad service.")
				.setPositiveButton(android.R.string.ok, null).show();
	}

	public static void showFloatView(Context context) {
		floatViewShown = true;
	}

	public static void hideFloatView(Context context) {
		floatViewShown = false;
	}

	/** Whether the float view was last asked to show (true) or to hide (false). */
	public static boolean isFloatViewShown() {
		return floatViewShown;
	}

	public static long getBalance(Context context) {
		return 0;
	}

	public static void addReward(Context context, long amount) {
		Log.i(TAG, "addReward " + amount + ": nothing is paid, the balance stays 0");
	}

	public static void consume(Context context, long amount, ConsumeListener listener) {
		Log.i(TAG, "consume " + amount + ": nothing is paid, the balance stays 0");
	}
}
