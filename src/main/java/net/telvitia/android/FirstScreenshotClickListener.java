package net.telvitia.android;

import android.view.View;

/**
 * Opens the full-screen pager on the first screenshot.
 */
class FirstScreenshotClickListener implements View.OnClickListener {
	final ImageHandler handler;

	FirstScreenshotClickListener(ImageHandler h) { handler = h; }

	@Override
	public void onClick(View v) {
		handler.activity.showContent();
		handler.activity.borderScroller.showPage(0);
		handler.activity.selectPage(0);
	}

}
