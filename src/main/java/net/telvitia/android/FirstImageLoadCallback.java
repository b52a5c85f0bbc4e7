package net.telvitia.android;

import android.graphics.Bitmap;

import net.telvitia.android.push.ImageLoadCallback;

/**
 * Stores the first screenshot on the activity, then posts message 2 to its handler.
 */
class FirstImageLoadCallback
  implements ImageLoadCallback
{
  final DJActivity activity;
  
  FirstImageLoadCallback(DJActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onLoaded(Bitmap result)
  {
    this.activity.firstScreenshotBitmap = result;
    this.activity.imageHandler.sendEmptyMessage(2);
  }
}
