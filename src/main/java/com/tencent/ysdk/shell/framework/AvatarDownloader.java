/*
 * Runs on its own thread to fetch the cache's avatar url, decode it into a bitmap, store it on the
 * cache and post AvatarApplier to the view. A null decode changes nothing; url and network
 * exceptions are only printed.
 */
package com.tencent.ysdk.shell.framework;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

class AvatarDownloader implements Runnable
{
  final AvatarCache cache;
  final ImageView view;
  
  AvatarDownloader(AvatarCache cache, ImageView view)
  {
    this.cache     = cache;
    this.view      = view;
  }
  
  @Override
  public void run()
  {
    try
    {
      java.net.URL imageUrl = new java.net.URL(cache.avatarUrl);
      Bitmap bitmap;
      try (java.io.InputStream in = imageUrl.openStream())
      {
        bitmap = BitmapFactory.decodeStream(in);
      }
      if (bitmap != null)
      {
        cache.avatarBitmap = bitmap;
        view.post(new AvatarApplier(this));
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
