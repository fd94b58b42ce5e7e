package com.tencent.ysdk.shell;

/** Where the floating icon sits. */
public class BubbleGeometry {
}
