/*
 * Holds no data; it only types the request of LoginHandler.startWithRequest.
 */
package com.tencent.ysdk.shell;

public class LoginRequest {
}
