/*
 * A yes-or-no check of a single string value.
 */
package com.tencent.ysdk.shell;

public interface StringValidator {
    boolean isValid(String value);
}
