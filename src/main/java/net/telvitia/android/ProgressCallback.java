package net.telvitia.android;

/**
 * Hears the pager reach a border: showProgress at the right one, hideProgress at the left one.
 */
interface ProgressCallback {
	void showProgress();

	void hideProgress();
}
