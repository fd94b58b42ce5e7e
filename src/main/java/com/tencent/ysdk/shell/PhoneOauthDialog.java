/*
 * The same confirm dialog on the cloud path, taking the gateway token response and a strategy
 * callback.
 */
package com.tencent.ysdk.shell;

public class PhoneOauthDialog extends PhoneLoginAuthDialog {
    public PhoneOauthDialog(String tokenData, GwTokenLoginResponse response, LoginStrategy.Callback callback) {
        super(tokenData, response, callback);
    }
}
