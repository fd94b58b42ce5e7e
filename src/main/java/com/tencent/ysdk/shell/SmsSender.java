/*
 * Sends a login code to a phone number within a session.
 */
package com.tencent.ysdk.shell;

public interface SmsSender {
    void send(String phone, String sessionId);
}
