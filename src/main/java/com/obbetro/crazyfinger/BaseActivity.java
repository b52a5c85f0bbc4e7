package com.obbetro.crazyfinger;

import android.app.Activity;
import android.os.Bundle;

/**
 * Activity base of MainActivity. onCreate sets the content view, binds the views and starts the
 * SDKs, in that order; hideFloatAd() runs each time the activity comes back to the front.
 */
public abstract class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupContentView();
		bindViews();
		initSdks();
	}

	@Override
	protected void onResume() {
		super.onResume();
		hideFloatAd();
	}

	protected abstract void setupContentView();

	protected abstract void bindViews();

	protected abstract void initSdks();

	protected abstract void hideFloatAd();
}
