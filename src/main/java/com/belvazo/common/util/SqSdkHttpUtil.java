/*
 * A lazily created singleton, guarded by a class lock. post queues a task on the instance's cached
 * pool that sends the params as a UTF-8 form body and reads a 2xx reply. The task then posts one
 * outcome to the main looper. That outcome is onRequestSuccess with the body when no error was
 * recorded, and otherwise onRequestError with "HTTP <code>" or the exception text.
 */
package com.belvazo.common.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.belvazo.common.request.SqRequestCallBack;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Form-encoded (UTF-8) POST on a worker thread; the callback runs on the main looper.
 */
public class SqSdkHttpUtil {
    private static SqSdkHttpUtil sInstance;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private SqSdkHttpUtil() {
    }

    public static synchronized SqSdkHttpUtil getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SqSdkHttpUtil();
        }
        return sInstance;
    }

    public void post(final String url, final Map<String, String> params, final SqRequestCallBack callBack) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // body stays null unless a 2xx reply is read. Every branch assigns error, and a
                // null error is what marks success.
                String body = null;
                String error;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    OutputStream out = conn.getOutputStream();
                    out.write(encode(params).getBytes(StandardCharsets.UTF_8));
                    out.close();
                    int code = conn.getResponseCode();
                    // Any 2xx counts as success; a 204 with no content delivers "".
                    if (code >= 200 && code < 300) {
                        body = read(conn.getInputStream());
                        error = null;
                    } else {
                        error = "HTTP " + code;
                    }
                    conn.disconnect();
                } catch (Exception e) {
                    // String.valueOf(e) gives the exception class plus its message, for example a
                    // SocketTimeoutException after the 10 s timeout.
                    error = String.valueOf(e);
                }
                final String result = body;
                final String err = error;
                // The result is handed over through final copies because the anonymous Runnable
                // can only capture effectively final locals.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (err == null) {
                            callBack.onRequestSuccess(result);
                        } else {
                            callBack.onRequestError(err);
                        }
                    }
                });
            }
        });
    }

    /**
     * Null params give an empty body. A null value is written as the text "null", so {a=1, b=null}
     * encodes to a=1&b=null, in the map's iteration order.
     */
    private static String encode(Map<String, String> params) throws Exception {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
            }
        }
        return sb.toString();
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        // Reads 4 KB chunks until read returns -1 at end of stream, then decodes all the bytes at
        // once so multi-byte UTF-8 characters split across chunks stay intact.
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
