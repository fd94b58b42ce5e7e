/*
 * Fills its fields from the response data object and turns them into a successful PhoneLoginRet
 * that carries the open id and both tokens with their expiries.
 */
package com.tencent.ysdk.shell;

import org.json.JSONObject;

/**
 * The phone account the gateway tokens were issued for: masked number, open id and tokens.
 */
public class PhoneAuthResponse extends ResponseEntity {
    String phone = "";
    String openId = "";
    String accessToken = "";
    String refreshToken = "";
    long accessTokenExpire;
    long refreshTokenExpire;

    @Override
    protected void parseResponseObject(JSONObject data) {
        // optString and optLong give empty text and 0 for a missing key, so the fields are not
        // left null.
        phone = data.optString("phone");
        openId = data.optString("openid");
        accessToken = data.optString("access_token");
        refreshToken = data.optString("refresh_token");
        accessTokenExpire = data.optLong("access_token_expire");
        refreshTokenExpire = data.optLong("refresh_token_expire");
    }

    PhoneLoginRet toLoginRet() {
        PhoneLoginRet ret = new PhoneLoginRet();
        ret.ret = 0;
        ret.flag = 0;
        ret.msg = "phone login succ!";
        ret.open_id = openId;
        // Token type 7 gets the access token and type 8 the refresh token, each with its expiry
        // exactly as sent.
        ret.getTokenByType(7).value = accessToken;
        ret.getTokenByType(7).expiration = accessTokenExpire;
        ret.getTokenByType(8).value = refreshToken;
        ret.getTokenByType(8).expiration = refreshTokenExpire;
        return ret;
    }

    @Override
    public String toString() {
        // Appends the phone and open id but no token.
        return super.toString() + "&phone=" + phone + "&openid=" + openId;
    }
}
