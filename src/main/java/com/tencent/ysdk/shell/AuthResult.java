package com.tencent.ysdk.shell;

/** Result of an authorisation step. */
public class AuthResult {
}
