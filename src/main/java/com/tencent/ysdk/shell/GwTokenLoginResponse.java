/*
 * The reply to GwTokenLoginRequest; it adds nothing to PhoneAuthResponse.
 */
package com.tencent.ysdk.shell;

public class GwTokenLoginResponse extends PhoneAuthResponse {
}
