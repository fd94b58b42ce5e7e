package com.tencent.ysdk.shell;

/** Look of the floating icon. */
public class BubbleStyle {
}
