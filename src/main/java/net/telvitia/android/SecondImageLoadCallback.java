package net.telvitia.android;

import android.graphics.Bitmap;

import net.telvitia.android.push.ImageLoadCallback;

/**
 * Stores the second screenshot on the activity, then posts message 3 to its handler.
 */
class SecondImageLoadCallback
  implements ImageLoadCallback
{
  final DJActivity activity;
  
  SecondImageLoadCallback(DJActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onLoaded(Bitmap result)
  {
    this.activity.secondScreenshotBitmap = result;
    this.activity.imageHandler.sendEmptyMessage(3);
  }
}
