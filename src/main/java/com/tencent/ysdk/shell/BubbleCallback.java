package com.tencent.ysdk.shell;

/** Hears the floating icon's bubble. */
public interface BubbleCallback {
}
