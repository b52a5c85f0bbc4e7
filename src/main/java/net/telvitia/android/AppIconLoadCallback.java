/*
 * Stores a loaded bitmap as the activity's app icon, then sends message 1 to its imageHandler, the
 * same message onCreate sends on a cache hit.
 */
package net.telvitia.android;

import android.graphics.Bitmap;

import net.telvitia.android.push.ImageLoadCallback;

class AppIconLoadCallback
  implements ImageLoadCallback
{
  final DJActivity activity;
  
  AppIconLoadCallback(DJActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onLoaded(Bitmap result)
  {
    this.activity.appIconBitmap = result;
    this.activity.imageHandler.sendEmptyMessage(1);
  }
}
