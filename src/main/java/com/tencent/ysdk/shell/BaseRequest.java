/*
 * Runs one HTTP GET per request object on the thread that calls run. buildRequestUrl joins the SDK
 * url, the path and the query, and run reads the reply with 15-second timeouts. It parses the
 * reply into ErrorInfo and passes the status and the parsed body to onResponse; a transport error
 * or an unparseable body goes to onFailure instead. Both callbacks give the listener a
 * ResponseEntity from createEmptyResponse, which subclasses override to choose the reply type,
 * stamped with this request's requestKey. Keys for typed requests come from one static counter
 * shared by all instances.
 */
package com.tencent.ysdk.shell;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.YSDKCore;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A GET request to the YSDK server, run by NetworkClient. A request made with a path builds its own
 * url and handles the reply in onResponse/onFailure; a typed request goes to "/auth/request" with
 * its type, key and parameters, and its listener gets the response entity it creates.
 */
public abstract class BaseRequest implements Runnable {
    /**
     * Shared by every typed request in the process, so keys run "1", "2", "3" in order of
     * construction, whichever subclass is built.
     */
    private static final AtomicInteger KEYS = new AtomicInteger();
    protected boolean loginRequired;
    /**
     * Only the typed constructor sets this; a request made with just a path keeps it null.
     */
    protected String requestKey;
    private final String path;
    private String params;
    private String extraParams;
    private ResultListener listener;

    public BaseRequest(String path) {
        this.path = path;
    }

    public BaseRequest(String params, String extraParams, ResultListener listener) {
        this("/auth/request");
        this.params = params;
        this.extraParams = extraParams;
        this.listener = listener;
        this.requestKey = String.valueOf(KEYS.incrementAndGet());
    }

    protected int getRequestType() {
        return 0;
    }

    protected ResponseEntity createEmptyResponse() {
        return new ResponseEntity();
    }

    protected ResponseEntity createResponse(int status, ErrorInfo error) {
        ResponseEntity rsp = createEmptyResponse();
        rsp.setResult(status, error);
        rsp.requestKey = this.requestKey;
        return rsp;
    }

    protected String getBaseUrl() {
        return YSDKCore.getInstance().getSdkUrl() + path;
    }

    protected String buildRequestUrl() {
        // Example: a GwUrlRequest with key "5" builds base +
        // "?type=2&requestKey=5&params=…&extraParams=…", with the null params and extraParams
        // passed through UrlEncoder.
        return getBaseUrl() + "?type=" + getRequestType() + "&requestKey=" + UrlEncoder.encode(requestKey)
                + "&params=" + UrlEncoder.encode(params) + "&extraParams=" + UrlEncoder.encode(extraParams);
    }

    /**
     * Parameters every request carries, starting with "&".
     */
    protected String buildCommonParams(ePlatform platform, String openId) throws Exception {
        YSDKCore core = YSDKCore.getInstance();
        // Any platform other than WX takes the QQ app id.
        String appId = platform == ePlatform.WX ? core.getWxAppId() : core.getQqAppId();
        // ts is in whole seconds: 12345678 ms gives ts=12345.
        return "&openid=" + UrlEncoder.encode(openId) + "&appid=" + UrlEncoder.encode(appId)
                + "&version=" + UrlEncoder.encode(core.getSdkVersion()) + "&ts=" + System.currentTimeMillis() / 1000;
    }

    protected void onResponse(int status, ErrorInfo error) {
        if (listener != null) {
            listener.onResult(createResponse(status, error));
        }
    }

    /**
     * Failures use setError rather than setResult; run passes -1 for transport errors and the HTTP
     * status for unparseable bodies.
     */
    protected void onFailure(int errorCode, String errMsg) {
        if (listener != null) {
            ResponseEntity rsp = createEmptyResponse();
            rsp.setError(errorCode, errMsg);
            rsp.requestKey = this.requestKey;
            listener.onResult(rsp);
        }
    }

    @Override
    public void run() {
        HttpURLConnection conn = null;
        String body;
        int status;
        try {
            conn = (HttpURLConnection) new URL(buildRequestUrl()).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            // getResponseCode sends the request and waits for the status, so the timeouts must be
            // set before it.
            status = conn.getResponseCode();
            // Codes of 400 and above read the error stream, which can be null; the null check in
            // the loop then leaves the body empty, and ErrorInfo turns that into {}.
            InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int len;
            while (in != null && (len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            body = out.toString("UTF-8");
        } catch (Exception e) {
            Logger.error("YSDK.BaseRequest", "request fail " + e.getMessage());
            onFailure(-1, String.valueOf(e.getMessage()));
            return;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        ErrorInfo info;
        try {
            info = new ErrorInfo(body);
        } catch (Exception e) {
            // Here the real HTTP status is reported, not -1, so the listener can tell a bad body
            // from a failed connection.
            onFailure(status, "bad reply " + e.getMessage());
            return;
        }
        onResponse(status, info);
    }
}
