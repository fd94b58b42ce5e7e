/*
 * Sends the requests made before activation, for the permission configuration and the user
 * protocol, to the m-api addresses in UrlConstant. Both calls build their parameters with the
 * inherited getCommonParams(null) overload and send them without adding a sign entry.
 * isActiveBefore is overridden to return true.
 */
package com.belvazo.account.activebefore;

import android.content.Context;

import com.belvazo.account.UrlConstant;
import com.belvazo.base.BaseRequestManager;

import java.util.Map;

public class ActiveBeforeRequestManager extends BaseRequestManager {


    public ActiveBeforeRequestManager(Context context) {
        super(context);
    }

    /**
     * 后台配置接口-获取权限
     */
    public void reqGetpermission(com.belvazo.common.request.BaseRequestManager.BaseRequestCallback callback) {
        // 封装参数
        Map<String, String> params = getCommonParams(null);
        sendRequest(UrlConstant.ACTIVE_BEFORE_PERMISSION, params, callback);
    }

    /**
     * 用户协议
     */
    public void reqUserProtocol(com.belvazo.common.request.BaseRequestManager.BaseRequestCallback callback) {
        // 封装参数
        Map<String, String> params = getCommonParams(null);
        // This uses the pre-activation address, not the s-api USER_PROTOCOL used by
        // AccountRequestManager.
        sendRequest(UrlConstant.USER_PROTOCOL_ACTIVE_BEFORE, params, callback);

    }

    @Override
    public boolean isActiveBefore() {
        return true;
    }
}
