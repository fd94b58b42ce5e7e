/*
 * Kinds of authorisation; PHONE is the only constant.
 */
package com.tencent.ysdk.shell;

public enum AuthType {
    PHONE
}
