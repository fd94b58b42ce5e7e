/*
 * Records whether a display has a notch and the notch's bounds.
 */
package com.tencent.ysdk.shell;

import android.graphics.Rect;

public class NotchInfo {
    private boolean mHasNotch;
    private Rect mRect;

    public NotchInfo() {
        mRect = new Rect();
    }

    /**
     * A null rect leaves hasNotch false and the Rect empty; otherwise the coordinates are copied,
     * so later changes to the argument do not affect this object.
     */
    public NotchInfo(Rect rect) {
        this();
        if (rect == null) {
            return;
        }

        mHasNotch = true;
        mRect.left = rect.left;
        mRect.top = rect.top;
        mRect.right = rect.right;
        mRect.bottom = rect.bottom;
    }

    public Rect getRect() {
        return mRect;
    }

    public void setHasNotch(boolean hasNotch) {
        this.mHasNotch = hasNotch;
    }

    public boolean isHasNotch() {
        return mHasNotch;
    }

    @Override
    public String toString() {
        return "NotchInfo{" +
                "mHasNotch=" + mHasNotch +
                ", mRect=" + mRect +
                '}';
    }
}
