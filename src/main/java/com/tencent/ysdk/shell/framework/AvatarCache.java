/*
 * Holds one user's avatar, keyed by open id, for the whole process, and loads it into ImageViews.
 * updateCache records the id, value and url and drops any bitmap. loadAvatar shows the cached
 * bitmap, or starts an AvatarDownloader thread that fills avatarBitmap and posts AvatarApplier.
 * Readers return nothing unless the cached id matches the current login's open id.
 */
package com.tencent.ysdk.shell.framework;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.LoginManager;
import android.text.TextUtils;

public class AvatarCache
{
  private static volatile AvatarCache instance = null;
  private String cachedOpenId = "";
  private String cachedValue  = "";
  Bitmap   avatarBitmap       = null;
  String   avatarUrl          = "";
  
  private AvatarCache()
  {
  }
  
  public static AvatarCache getInstance()
  {
    if (instance == null)
    {
      synchronized (AvatarCache.class)
      {
        if (instance == null)
        {
          instance = new AvatarCache();
        }
      }
    }
    return instance;
  }
  
  public String getAvatarUrl(String openId)
  {
    if (TextUtils.isEmpty(openId) || !openId.equals(this.cachedOpenId))
      return "";
    return this.avatarUrl;
  }
  
  public void loadAvatar(final ImageView view)
  {
    UserLoginRet ret = LoginManager.getInstance().getLoginRet();
    // A different logged-in user, or none, returns without touching the view.
    if (TextUtils.isEmpty(ret.open_id) || !ret.open_id.equals(this.cachedOpenId))
      return;
    if (avatarBitmap != null)
    {
      // view.post runs setImageBitmap on the view's UI thread whatever thread loadAvatar was
      // called from.
      view.post(new Runnable()
      {
        public void run()
        {
          view.setImageBitmap(avatarBitmap);
        }
      });
      return;
    }
    // With neither bitmap nor url nothing is loaded; each call made while the bitmap is still null
    // starts another download thread.
    if (!TextUtils.isEmpty(avatarUrl))
    {
      Thread thread = new Thread(new AvatarDownloader(this, view));
      thread.start();
    }
  }
  
  /**
   * A reset nulls the bitmap so the next loadAvatar fetches from the new url.
   */
  public void updateCache(String openId, String value, String url)
  {
    if (TextUtils.isEmpty(openId) || cachedOpenId != openId)
    {
        cachedOpenId = openId;
        cachedValue = value;
        avatarUrl = url;
        avatarBitmap = null;
    }
  }
  
  public String getCachedValue()
  {
    UserLoginRet ret = LoginManager.getInstance().getLoginRet();
    if (TextUtils.isEmpty(ret.open_id) || !ret.open_id.equals(cachedOpenId))
      return "";
    return cachedValue;
  }

  /**
   * Drops the singleton so the next getInstance builds an empty cache; references already held
   * keep the old data.
   */
  public void clear()
  {
    instance = null;
  }
}
