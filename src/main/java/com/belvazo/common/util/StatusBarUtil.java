package com.belvazo.common.util;

import android.view.View;
import android.view.Window;

public class StatusBarUtil {

    /** Hides the status and navigation bars (immersive, they come back on a swipe). */
    public static void hideSystemUI(Window window) {
        // A null window is ignored.
        if (window == null) {
            return;
        }
        // The LAYOUT flags lay content out as if the bars were already gone, so it does not jump
        // when they show. With IMMERSIVE_STICKY, a swipe shows the bars only briefly.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
