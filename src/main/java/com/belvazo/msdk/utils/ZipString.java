/*
 * Turns text into a single-line Base64 form of its gzip bytes, and back. Each method catches every
 * exception, prints it and returns "", so a caller cannot tell a failure apart from empty input.
 */
package com.belvazo.msdk.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Stored form of settings such as passwords and the app key: gzip of the UTF-8 text, in Base64.
 * json2ZipString and zipString2Json undo each other; empty or unreadable input gives "".
 */
public class ZipString {

    public static String json2ZipString(String json) {
        if (TextUtils.isEmpty(json)) {
            return "";
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(out);
            gzip.write(json.getBytes(StandardCharsets.UTF_8));
            // Closing writes the gzip trailer, so it must come before the bytes are read out;
            // reading them earlier would give a truncated stream.
            gzip.close();
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String zipString2Json(String zipString) {
        if (TextUtils.isEmpty(zipString)) {
            return "";
        }
        try {
            // Decoding must use NO_WRAP to match the encoder. Text that is not valid Base64 or not
            // gzip throws here and is caught below.
            GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(Base64.decode(zipString, Base64.NO_WRAP)));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            // read returns -1 at the end of the stream, which stops the loop.
            while ((n = gzip.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            gzip.close();
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
