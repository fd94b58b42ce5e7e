/*
 * A StringValidator that rejects every input by always returning false.
 */
package com.tencent.ysdk.shell;

class NoOpChecker implements StringValidator {
    NoOpChecker() {
    }

    @Override
    public boolean isValid(String packageOrSignature) {
        return false;
    }
}
