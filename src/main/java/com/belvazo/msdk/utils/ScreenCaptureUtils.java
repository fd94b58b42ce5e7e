package com.belvazo.msdk.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public class ScreenCaptureUtils {

    /** Draws the view into a new bitmap of its size; null when it has no size yet. */
    public static Bitmap captureScreen(View view) {
        // A view that has not been laid out yet has size 0, and createBitmap throws on a zero
        // width or height.
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
