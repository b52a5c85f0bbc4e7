/*
 * Maps progress callbacks to page switches: showing progress selects page 1, and hiding it selects
 * page 0.
 */
package net.telvitia.android;

class PageModeListener implements ProgressCallback {
	final DJActivity activity;

	PageModeListener(DJActivity a) { activity = a; }

	@Override
	public void showProgress() {
		activity.selectPage(1);
	}

	@Override
	public void hideProgress() {
		activity.selectPage(0);
	}
}
