package net.telvitia.android;

import android.view.View;

/**
 * Opens the full-screen pager on the first screenshot (or on the page a subclass gives).
 */
class FirstScreenshotClickListener implements View.OnClickListener {
	final ImageHandler handler;
	private final int page;

	FirstScreenshotClickListener(ImageHandler h) { this(h, 0); }

	FirstScreenshotClickListener(ImageHandler h, int page) {
		handler = h;
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		handler.activity.showContent();
		handler.activity.borderScroller.showPage(page);
		handler.activity.selectPage(page);
	}

}
