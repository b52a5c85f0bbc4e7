// Stand-in for the AppConnect ad SDK: no server is reached. The banner is a visible placeholder
// put into the layout it is given; the offer lists and feedback open a plain dialog saying what
// was asked; the uninstall ad is only logged.
package com.obbetro.lockscreen;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AppConnect {
	private static AppConnect instance;

	private Context context;

	public static AppConnect getInstance(Context context) {
		if (instance == null) {
			instance = new AppConnect();
		}
		instance.context = context;
		return instance;
	}

	public void showAppOffers(Context context) {
		show(context, "App offers");
	}

	public void showGameOffers(Context context) {
		show(context, "Game offers");
	}

	public void showFeedback() {
		show(context, "Feedback");
	}

	public void showMore(Context context) {
		show(context, "More apps");
	}

	public void initUninstallAd(Context context) {
		Log.i("AppConnect", "initUninstallAd");
	}

	public void showBannerAd(Context context, LinearLayout layout) {
		TextView banner = new TextView(context);
		banner.setText("AppConnect banner (stand-in)");
		banner.setGravity(Gravity.CENTER);
		banner.setPadding(0, 16, 0, 16);
		banner.setBackgroundColor(Color.LTGRAY);
		banner.setTextColor(Color.BLACK);
		layout.addView(banner, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	private static void show(Context context, String what) {
		new AlertDialog.Builder(context).setTitle(what + " (AppConnect stand-in)")
				.setMessage("No offers here: this build has no ad service.")
				.setPositiveButton(android.R.string.ok, null).show();
	}
}
