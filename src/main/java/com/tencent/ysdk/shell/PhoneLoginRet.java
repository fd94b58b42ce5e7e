/*
 * Phone-number login result: a UserLoginRet with platform 9 fixed at construction, expiration
 * accessors for token slots 7 (access) and 8 (refresh), and an extraInfo string.
 * isLoginCertificateExpired checks these epoch-second expirations to decide whether cached
 * credentials are still usable.
 */
package com.tencent.ysdk.shell;

import android.text.TextUtils;

import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserToken;

/**
 * 手机号登录返回数据
 */
public class PhoneLoginRet extends UserLoginRet {
    private String extraInfo;

    public PhoneLoginRet() {
        super.platform = 9;
    }

    public long getAccessTokenExpiration() {
        long result = getTokenByType(7).expiration;
        return result;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public long getRefreshTokenExpiration() {
        long result = getTokenByType(8).expiration;
        return result;
    }

    public String getExtraInfo() {
        return this.extraInfo;
    }

    /**
     * 判断登录凭证是否过期
     *
     * @return true-过期 false-未过期
     */
    public boolean isLoginCertificateExpired() {
        // Missing open_id, access token value or refresh token value means expired. Otherwise,
        // with refresh expiring at 1000 and access at 500, now=800 gives false (before refresh
        // expiry), now=1200 gives true (past access expiry), and now=1000 with access at 1000
        // falls through both checks and gives false.
        boolean result = false;
        UserToken accessToken = getTokenByType(7);
        UserToken refreshToken = getTokenByType(8);
        boolean isCacheInValid = TextUtils.isEmpty(open_id)
                || TextUtils.isEmpty(accessToken.value)//access token无效
                || TextUtils.isEmpty(refreshToken.value)//refresh token无效
                ;
        if (isCacheInValid) {
            Logger.debug("YSDK_LOGIN", "isLoginCertificateExpire isCacheInValid true");
            return true;
        }

        long curTime = System.currentTimeMillis() / 1000;
        Logger.debug("YSDK_LOGIN",
                "isLoginCertificateExpire curTime= " + curTime + " , expiration= " + refreshToken.expiration);
        //登录凭证未过期 不需要重新登录
        //1 当前时间「小于」refresh token有效期
        if (curTime < refreshToken.expiration) {
            result = false;
            //2 当前时间「大于」access token有效期
        } else if (curTime > accessToken.expiration) {
            result = true;
        }

        return result;
    }

    @Override
    public String toString() {
        String str = "";
        str += "access_token : " + getAccessToken() + "\n";
        str += "access_token_expire : " + getAccessTokenExpiration() + "\n";
        str += "refresh_token :" + getRefreshToken() + "\n";
        str += "regChannel" + getRegChannel() + "\n";

        return "PhoneUserLoginRet : \n" + super.toString() + str;
    }
}
