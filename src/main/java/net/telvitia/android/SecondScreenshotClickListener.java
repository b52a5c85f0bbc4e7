package net.telvitia.android;

/**
 * Opens the full-screen pager on the second screenshot.
 */
class SecondScreenshotClickListener extends FirstScreenshotClickListener {

	SecondScreenshotClickListener(ImageHandler h) { super(h, 1); }

}
