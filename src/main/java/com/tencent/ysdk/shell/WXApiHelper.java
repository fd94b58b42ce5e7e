/*
 * Routes URL shares through ShareApi. Each public shareURLTo method picks a ShareRet.ShareType and
 * passes the page URL and extra info, together with the app context from YSDKCore. Results come
 * back to whatever ShareCallBack was registered through regShareCallBack. checkWXCallBack only
 * tests an intent for the host's marker extra.
 */
package com.tencent.ysdk.shell;

import android.content.Intent;

import com.tencent.ysdk.module.share.ShareApi;
import com.tencent.ysdk.module.share.ShareCallBack;
import com.tencent.ysdk.module.share.impl.ShareRet;
import com.tencent.ysdk.shell.framework.YSDKCore;

/** Share wrapper: URL shares go to the host's share service, whose results reach the registered callbacks. */
public class WXApiHelper {
    private static final WXApiHelper instance = new WXApiHelper();

    public static WXApiHelper getInstance() {
        return instance;
    }

    /** A WeChat callback intent is marked by the host with the extra "wx_callback". */
    public boolean checkWXCallBack(Intent intent) {
        // A null intent or a missing extra both count as not a callback.
        return intent != null && intent.getBooleanExtra("wx_callback", false);
    }

    public void regShareCallBack(ShareCallBack callBack) {
        ShareApi.getInstance().regShareCallBack(callBack);
    }

    /**
     * Uses the application context held by YSDKCore, not an activity, for every share.
     */
    private void share(ShareRet.ShareType type, String pageUrl, String extInfo) {
        ShareApi.getInstance().share(YSDKCore.getInstance().getContext(), type, pageUrl, extInfo);
    }

    /**
     * QQFriend, QZone, WXFriend and WXTimeline below differ only in the ShareType they pass.
     */
    public void shareURLToQQFriend(String thumbUrl, String pageUrl, String title, String desc, String extInfo) {
        share(ShareRet.ShareType.QQFriend, pageUrl, extInfo);
    }

    public void shareURLToQZone(String thumbUrl, String pageUrl, String title, String desc, String extInfo) {
        share(ShareRet.ShareType.QZone, pageUrl, extInfo);
    }

    public void shareURLToWXFriend(String thumbUrl, String pageUrl, String title, String desc, String extInfo) {
        share(ShareRet.ShareType.WXFriend, pageUrl, extInfo);
    }

    public void shareURLToWXTimeline(String thumbUrl, String pageUrl, String title, String desc, String extInfo) {
        share(ShareRet.ShareType.WXTimeline, pageUrl, extInfo);
    }
}
