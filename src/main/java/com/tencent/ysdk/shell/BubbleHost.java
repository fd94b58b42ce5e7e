/*
 * The calls a floating icon offers its bubble: geometry, icon, style, visibility and level
 * setters, a BubbleCallback listener, and notices when it is shown, hidden or detached.
 */
package com.tencent.ysdk.shell;

import android.graphics.Bitmap;
import android.view.View;

/** The floating icon a bubble belongs to. */
public interface BubbleHost {
    BubbleGeometry getGeometry();

    int getLogVersion();

    void setIcon(Bitmap icon);

    View getContentView();

    void clear();

    void setVisible(boolean visible);

    void attach(boolean interactive, BubbleHost host);

    void setStyle(BubbleStyle style);

    void recycle();

    void setLevel(int level);

    void onShown();

    void onHidden();

    void onDetachSafe();

    void setListener(BubbleCallback listener);

    void onHost();
}
