/*
 * Shrinks a bitmap by encoding it as JPEG at falling quality, then decodes the last encoding into
 * a new bitmap.
 */
package com.belvazo.msdk.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

public class YsdkBitmapUtils {

    /** JPEG-compresses the bitmap, lowering the quality until it fits in maxKb (or quality 10). */
    public static Bitmap compressImage(Bitmap image, int maxKb) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // Size is counted in whole KB, rounded down: 205,000 bytes counts as 200, which passes for
        // a maxKb of 200. Quality steps 100, 90 and so on down to 10, so there are at most ten
        // encodings.
        while (baos.size() / 1024 > maxKb && quality > 10) {
            baos.reset();
            quality -= 10;
            image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        byte[] bytes = baos.toByteArray();
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
