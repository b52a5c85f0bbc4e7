package net.telvitia.android.download.task;

import android.graphics.Bitmap;

/**
 * Listener of an image cache's downloads.
 */
public interface BitmapListener {
	void onBitmapLoaded(String url, Bitmap bitmap);

	void onBitmapFailed(String url);
}
