package net.telvitia.android;

import android.view.View;

/**
 * Opens the full-screen pager on the second screenshot.
 */
class SecondScreenshotClickListener implements View.OnClickListener {
	final ImageHandler handler;

	SecondScreenshotClickListener(ImageHandler h) { handler = h; }

	@Override
	public void onClick(View v) {
		handler.activity.showContent();
		handler.activity.borderScroller.showPage(1);
		handler.activity.selectPage(1);
	}

}
