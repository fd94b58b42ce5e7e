/*
 * Posted by AvatarDownloader to the view's thread to show the cache's freshly downloaded bitmap in
 * its ImageView.
 */
package com.tencent.ysdk.shell.framework;

class AvatarApplier implements Runnable {
  final AvatarDownloader downloader;

  AvatarApplier(AvatarDownloader downloader)
  {
    this.downloader = downloader;
  }

  @Override
  public void run()
  {
    downloader.view.setImageBitmap(downloader.cache.avatarBitmap);
  }
}
