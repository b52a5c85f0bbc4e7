package net.telvitia.android;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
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
			Bitmap newBitmap = null;

			try {
				int width = activity.appIconBitmap.getWidth();
				int height = activity.appIconBitmap.getHeight();

				final Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

				Canvas c = new Canvas(b);
				c.drawBitmap(activity.appIconBitmap, 0, 0, null);

				// draw the second bitmap into the icon's bottom-right corner
				c.drawBitmap(activity.spareBitmap, width - activity.spareBitmap.getWidth(),
						height - activity.spareBitmap.getHeight(), null);

				c.save(Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG |
						   Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
				c.restore();

				newBitmap = b;
				
			} catch (Throwable e) {
				Logger.warn(e);
				newBitmap = activity.appIconBitmap;
			}

			activity.appIcon.setImageBitmap(newBitmap);

			if (newBitmap != null) {
				activity.headerLayout.removeView(activity.iconProgress);
				activity.headerLayout.addView(activity.appIcon);
			}

		} else if (msg.what == 2) {
			activity.unusedImageA = new ImageView(activity.activityContext);
			activity.unusedImageA.setImageBitmap(activity.firstScreenshotBitmap);

			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(-2, -1);
			p.weight = 1f;
			activity.unusedImageA.setLayoutParams(p);

			if (activity.firstScreenshotBitmap != null) {
				activity.screenshotLayout.removeView(activity.firstScreenshotProgress);
				activity.screenshotLayout.addView(activity.unusedImageA);
			}

			activity.unusedImageA.setOnClickListener(new FirstScreenshotClickListener(this));

		} else if (msg.what == 3) {
			activity.unusedImageB = new ImageView(activity.activityContext);
			activity.unusedImageB.setImageBitmap(activity.secondScreenshotBitmap);

			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(-2, -1);
			p.weight = 1f;
			activity.unusedImageB.setLayoutParams(p);

			if (activity.secondScreenshotBitmap != null) {
				activity.screenshotLayout.removeView(activity.secondScreenshotProgress);
				activity.screenshotLayout.addView(activity.unusedImageB);
			}

			activity.unusedImageB.setOnClickListener(new SecondScreenshotClickListener(this));
		}
	}
}
