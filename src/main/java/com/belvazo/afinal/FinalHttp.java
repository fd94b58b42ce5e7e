/*
 * get and post build the URL or body and call send, which runs the request on a shared cached
 * thread pool. The worker opens an HttpURLConnection, writes a form body for POST and reads a 2xx
 * reply as UTF-8. Success and both failure paths reach the callback only through mainHandler, so
 * each request ends in one callback on the main looper.
 */
package com.belvazo.afinal;

import android.os.Handler;
import android.os.Looper;

import com.belvazo.afinal.http.AjaxCallBack;
import com.belvazo.afinal.http.AjaxParams;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Plain HTTP client: runs each request off the main thread and posts the reply body (a String) or
 * the failure back to the main thread. Honours the JVM's http proxy settings.
 */
public class FinalHttp {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final int TIMEOUT = 15000;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void get(String url, AjaxParams params, AjaxCallBack<Object> callBack) {
        String query = params == null ? "" : params.getParamString();
        String fullUrl = query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query;
        send("GET", fullUrl, null, callBack);
    }

    public void post(String url, AjaxParams params, AjaxCallBack<Object> callBack) {
        // Always passes a non-null body, "" when params is null, so send takes the output branch
        // for every POST.
        send("POST", url, params == null ? "" : params.getParamString(), callBack);
    }

    private void send(final String method, final String url, final String body, final AjaxCallBack<Object> callBack) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setRequestMethod(method);
                    conn.setConnectTimeout(TIMEOUT);
                    conn.setReadTimeout(TIMEOUT);
                    // Body is null only for GET, which therefore sends no Content-Type and no
                    // output.
                    if (body != null) {
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                        OutputStream out = conn.getOutputStream();
                        out.write(body.getBytes("UTF-8"));
                        out.close();
                    }
                    final int code = conn.getResponseCode();
                    // Any status outside 200–299 fails with a null throwable, errorNo set to the
                    // status and message "HTTP <code>"; for example, 404 gives "HTTP 404". The
                    // reply body is not read.
                    if (code / 100 != 2) {
                        fail(callBack, null, code, "HTTP " + code);
                        return;
                    }
                    InputStream in = conn.getInputStream();
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        bytes.write(buffer, 0, n);
                    }
                    in.close();
                    final String reply = bytes.toString("UTF-8");
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(reply);
                        }
                    });
                } catch (Exception e) {
                    // Exceptions, including timeouts after 15 s, report errorNo 0; a null
                    // exception message becomes "null".
                    fail(callBack, e, 0, String.valueOf(e.getMessage()));
                } finally {
                    // Runs on every path, including the early return for a non-2xx status.
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
    }

    private void fail(final AjaxCallBack<Object> callBack, final Throwable t, final int errorNo, final String msg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(t, errorNo, msg);
            }
        });
    }
}
