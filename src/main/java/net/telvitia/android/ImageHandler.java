/*
 * Puts images into the activity's layouts on the looper thread this handler is bound to. Message 1
 * builds the app icon with a corner mark, and messages 2 and 3 create the first and second
 * screenshot views. Each case reads bitmaps from the activity's fields, so those must be set
 * before the message is sent. When a bitmap is present, the matching progress view is removed and
 * the image view takes its place.
 */
package net.telvitia.android;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;

import net.telvitia.android.common.log.Logger;

class ImageHandler extends Handler {
	final DJActivity activity;

	ImageHandler(DJActivity a) { activity = a; }

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		if (msg.what == 1) {
			// Stays null only if the fallback icon is null too, in which case the progress view is
			// left in place.
			Bitmap newBitmap = null;

			try {
				int width = activity.appIconBitmap.getWidth();
				int height = activity.appIconBitmap.getHeight();

				// A fresh ARGB copy the size of the app icon, so the original icon bitmap is left
				// unchanged.
				final Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

				Canvas c = new Canvas(b);
				c.drawBitmap(activity.appIconBitmap, 0, 0, null);

				// draw the corner mark into the icon's bottom-right corner
				c.drawBitmap(activity.cornerMarkBitmap, width - activity.cornerMarkBitmap.getWidth(),
						height - activity.cornerMarkBitmap.getHeight(), null);

				c.save(Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG |
						   Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
				c.restore();

				newBitmap = b;
				
			} catch (Throwable e) {
				// Any failure, such as a missing corner mark, falls back to the plain app icon.
				Logger.warn(e);
				newBitmap = activity.appIconBitmap;
			}

			activity.appIcon.setImageBitmap(newBitmap);

			if (newBitmap != null) {
				activity.headerLayout.removeView(activity.iconProgress);
				activity.headerLayout.addView(activity.appIcon);
			}

		} else if (msg.what == 2) {
			activity.firstScreenshotView = new ImageView(activity.activityContext);
			activity.firstScreenshotView.setImageBitmap(activity.firstScreenshotBitmap);

			// Weight 1 with wrap width lets the two screenshots share the row's spare width
			// equally.
			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			p.weight = 1f;
			activity.firstScreenshotView.setLayoutParams(p);

			if (activity.firstScreenshotBitmap != null) {
				activity.screenshotLayout.removeView(activity.firstScreenshotProgress);
				activity.screenshotLayout.addView(activity.firstScreenshotView);
			}

			// The view is created and given a listener even when the bitmap is null, but it is
			// only added to the layout when a bitmap exists.
			activity.firstScreenshotView.setOnClickListener(new FirstScreenshotClickListener(this));

		} else if (msg.what == 3) {
			activity.secondScreenshotView = new ImageView(activity.activityContext);
			activity.secondScreenshotView.setImageBitmap(activity.secondScreenshotBitmap);

			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			p.weight = 1f;
			activity.secondScreenshotView.setLayoutParams(p);

			if (activity.secondScreenshotBitmap != null) {
				activity.screenshotLayout.removeView(activity.secondScreenshotProgress);
				activity.screenshotLayout.addView(activity.secondScreenshotView);
			}

			activity.secondScreenshotView.setOnClickListener(new SecondScreenshotClickListener(this));
		}
	}
}
