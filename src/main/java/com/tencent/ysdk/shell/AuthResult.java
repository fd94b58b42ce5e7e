/*
 * Immutable openId and access-token pair that BaseDialog.notifySuccess passes to the game's
 * listener.
 */
package com.tencent.ysdk.shell;

/** Result of an authorisation step. */
public class AuthResult {
    public final String openId;
    public final String accessToken;

    public AuthResult(String openId, String accessToken) {
        this.openId = openId;
        this.accessToken = accessToken;
    }
}
