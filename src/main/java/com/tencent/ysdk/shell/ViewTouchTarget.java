/*
 * Declares a hit test of a point against a view with a boolean flag, plus a touch Rect.
 */
package com.tencent.ysdk.shell;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

public interface ViewTouchTarget {
    boolean hitTest(View view, Point point, boolean z);

    Rect getTouchRect();
}
