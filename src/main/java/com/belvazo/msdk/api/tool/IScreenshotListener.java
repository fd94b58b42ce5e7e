package com.belvazo.msdk.api.tool;

import android.graphics.Bitmap;

/**
 * The game's screenshot, asked for when the player shares.
 */
public interface IScreenshotListener {
    /**
     * The bitmap returned here is the one that gets shared.
     */
    Bitmap createScreenshot();
}
