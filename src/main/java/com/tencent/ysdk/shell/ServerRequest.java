/*
 * Sends URL-encoded form posts to the SDK server's base URL and returns the raw reply body. query
 * builds the form body and post does the whole exchange on the calling thread. post reports every
 * failure by logging it and returning null, so callers only need a null check.
 */
package com.tencent.ysdk.shell;

import com.tencent.ysdk.shell.framework.YSDKCore;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/** Form requests to the YSDK server (YSDK_URL); blocking, so callers run them off the main thread. */
class ServerRequest {
    /**
     * Joins the entries as key=value pairs separated by '&', UTF-8 encoding both sides, in the
     * map's iteration order. For example {a: "x y", b: null} gives "a=x+y&b=". An empty map gives
     * "".
     */
    static String query(Map<String, String> params) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
        }
        return sb.toString();
    }

    /** Posts the params to path on the YSDK server; answers the body, or null on failure. */
    static String post(String path, Map<String, String> params) {
        // Without a configured base URL nothing is sent and the result is null, as for any other
        // failure.
        String base = YSDKCore.getInstance().getSdkUrl();
        if (base == null || base.isEmpty()) {
            Logger.error("YSDK", "no YSDK_URL, " + path + " not sent");
            return null;
        }
        try {
            // path is appended to the base as is, so it must start with whatever separator the
            // base lacks.
            HttpURLConnection conn = (HttpURLConnection) new URL(base + path).openConnection();
            // Each of connect and read gives up after 10 seconds and raises an exception, which
            // the catch below turns into null.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // The output stream is closed before getResponseCode, so the whole body is sent before
            // the reply is read.
            try (OutputStream out = conn.getOutputStream()) {
                out.write(query(params).getBytes(StandardCharsets.UTF_8));
            }
            // Any status other than 200 counts as failure and the body is discarded.
            if (conn.getResponseCode() != 200) {
                Logger.error("YSDK", path + " answered " + conn.getResponseCode());
                return null;
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                // Reads the whole body into memory, then decodes it as UTF-8.
                in.transferTo(buf);
                return buf.toString("UTF-8");
            }
        } catch (Exception e) {
            // A malformed URL, an I/O error or a timeout all end up here.
            Logger.error("YSDK", path + " failed: " + e);
            return null;
        }
    }
}
