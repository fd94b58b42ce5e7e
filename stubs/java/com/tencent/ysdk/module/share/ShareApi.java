/* Stand-in for the YSDK host framework that loads the shell as a plug-in: called members only. */
package com.tencent.ysdk.module.share;

import android.content.Context;
import android.content.pm.PackageManager;

import com.tencent.ysdk.module.share.impl.ShareRet;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The host share service. A share to QQ or WeChat needs that app installed: it answers success
 * when the app is there and an error (retCode -1) when it is not, to every registered callback.
 */
public class ShareApi {
    private static final ShareApi instance = new ShareApi();
    private final List<ShareCallBack> callbacks = new CopyOnWriteArrayList<>();

    public static ShareApi getInstance() {
        return instance;
    }

    public void regShareCallBack(ShareCallBack callBack) {
        if (callBack != null && !callbacks.contains(callBack)) {
            callbacks.add(callBack);
        }
    }

    public void share(Context ctx, ShareRet.ShareType type, String pageUrl, String extInfo) {
        String pkg = type.name().startsWith("WX") ? "com.tencent.mm" : "com.tencent.mobileqq";
        ShareRet ret = new ShareRet();
        ret.shareType = type;
        ret.extInfo = extInfo;
        boolean installed;
        try {
            ctx.getPackageManager().getPackageInfo(pkg, 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        if (pageUrl == null || pageUrl.isEmpty()) {
            ret.retCode = -2;
            ret.retMsg = "no page url";
        } else if (!installed) {
            ret.retCode = -1;
            ret.retMsg = pkg + " not installed";
        } else {
            ret.retMsg = "share success";
        }
        for (ShareCallBack cb : callbacks) {
            if (ret.retCode == 0) {
                cb.onSuccess(ret);
            } else {
                cb.onError(ret);
            }
        }
    }
}
