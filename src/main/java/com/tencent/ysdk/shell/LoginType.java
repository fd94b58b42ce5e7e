package com.tencent.ysdk.shell;

/** Report tag: how the reported login came about. */
public enum LoginType {
    /**
     * Reports send name(), so renaming a constant changes what the server receives.
     */
    Default, Media
}
