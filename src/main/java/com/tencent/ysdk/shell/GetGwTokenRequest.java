/*
 * Fetches tokens from a list of gateway URLs over a cellular network and hands them back as one
 * JSON array string. requestGwTokens stores the callback, and fetchGwTokens rejects an empty list
 * or an SDK below LOLLIPOP before starting useCellularNetwork on the thread pool.
 * useCellularNetwork asks ConnectivityManager for a cellular network and posts a one-second
 * timeout to a main-looper handler. When a network arrives, every URL is fetched in parallel
 * through doGet, with 302 redirects followed. Results are gathered with a latch, and an empty
 * result leads to one more attempt. The callback and networkCallback fields are overwritten on
 * each call and shared by the handler and callbacks of the current attempt.
 */
package com.tencent.ysdk.shell;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.YSDKCore;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetGwTokenRequest {

    /**
     * Set by requestGwTokens before any fetch starts; every success, failure and timeout path in
     * this class reports through it.
     */
    private GwTokenCallback callback;
    /**
     * TLS context built in the constructor; stays null if init throws, and doGet then keeps the
     * connection's default socket factory.
     */
    private SSLContext sslContext;
    /**
     * The callback registered by the latest useCellularNetwork call; the timeout handler
     * unregisters whatever this holds when the message fires.
     */
    private ConnectivityManager.NetworkCallback networkCallback;

    /**
     * Message.what tag for the cellular timeout; it is only compared inside the handler created in
     * useCellularNetwork.
     */
    private static final int MSG_TYPE_CELLULAR_NETWORK_TIMEOUT = 88564;

    /**
     * All errors from SSL setup are caught and logged, so construction itself never throws.
     */
    public GetGwTokenRequest() {
        try {
            sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{TrustManagers.getTrustManager()}, null);
        } catch (Throwable e) {
           Logger.error("YSDK.GetGwTokenRequest", "init ssl fail");
        }
    }

    /**
     * onSuccess receives the array built by toJsonArray; onFailure receives 104003 (empty list),
     * 104010 (old SDK), 104004 (no cellular network or timeout) or 104005 (attempts used up).
     */
    public interface GwTokenCallback {

        void onSuccess(String tokenResultJson);

        void onFailure(int retCode, String retMsg);
    }

    /**
     * Each entry is already a JSON object string but is added as a plain string, so the output is
     * an array of escaped strings, e.g. ["{\"data\":\"QUJD\",\"channel\":\"x\"}"].
     */
    private String toJsonArray(List<String> gwTokenList) {
        JSONArray gwTokenJsonArray = new JSONArray();
        for (String gwToken : gwTokenList) {
            gwTokenJsonArray.put(gwToken);
        }
        return gwTokenJsonArray.toString();
    }

    /**
     * An empty result means no token was read; isRedirect with gwUrl means a 302 was seen and the
     * same request object should be fetched again.
     */
    private static class GwTokenResult {
        boolean isRedirect = false;
        String result = "";
        GwUrlRequestInfo gwUrl;

        @Override
        public String toString() {
            // The token body is masked as *** so that logging this object never prints the token
            // itself.
            return "GwTokenResult{" +
                    "isRedirect=" + isRedirect +
                    ", result='" + (result.isEmpty() ? "" : "***") + '\'' +
                    ", gwUrl=" + gwUrl +
                    '}';
        }
    }

    /**
     * Opens the connection through the given Network, which binds the request to that network
     * rather than the default one. Any exception leaves an empty result, and streams and the
     * connection are closed in finally.
     */
    private GwTokenResult doGet(int timeout, GwUrlRequestInfo url, Network network) {
        Logger.debug("YSDK.GetGwTokenRequest", "startRequest");
        // Records the start time that logRequestTime reads once the request is done.
        url.markRequestStart();
        HttpURLConnection conn = null;
        InputStream is = null;
        ByteArrayOutputStream out = null;
        GwTokenResult gwTokenResult = new GwTokenResult();
        try {
            URL myurl = new URL(url.getUrl());
            Logger.info("YSDK.GetGwTokenRequest", "doGet url= " + myurl + " ,channel= " + url.getChannel());
            conn = (HttpURLConnection) network.openConnection(myurl);
            // The custom socket factory is applied only to HTTPS connections, and only when the
            // constructor managed to build sslContext.
            if (conn instanceof HttpsURLConnection && sslContext != null) {
                Logger.info("YSDK.GetGwTokenRequest", "conn is httpsConnection");
                HttpsURLConnection httpsConn = (HttpsURLConnection) conn;
                httpsConn.setSSLSocketFactory(sslContext.getSocketFactory());
            }
            // The same millisecond value bounds both connecting and reading: 5000 on the first
            // attempt and 2000 on retries.
            conn.setReadTimeout(timeout);
            conn.setConnectTimeout(timeout);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("accept", "*/*");
            conn.setRequestProperty("connection", "Keep-Alive");

            // 读取
            int responseCode = conn.getResponseCode();
            Logger.info("YSDK.GetGwTokenRequest", "doGet responseCode= " + responseCode);
            // On a 302 the Location header is passed to setUrl on the same request object, which
            // requestGwToken then fetches again. Any other non-200 code, such as 404, leaves
            // isRedirect false and result empty.
            if(responseCode == 302){
                String newUrl = conn.getHeaderField("Location");
                url.setUrl(newUrl);
                Logger.info("YSDK.GetGwTokenRequest", "newUrl= " + newUrl);
                gwTokenResult.isRedirect = true;
                gwTokenResult.gwUrl = url;
            }
            // The body is read in 128-byte chunks, base64-encoded without line breaks and wrapped
            // with the channel, e.g. 3 bytes "ABC" become {"data":"QUJD","channel":...}.
            if (responseCode == 200) {
                is = conn.getInputStream();
                out = new ByteArrayOutputStream();
                byte[] b = new byte[128];
                int len = 0;
                while ((len = is.read(b)) != -1) {
                    out.write(b, 0, len);
                }
                out.flush();
                byte[] data = out.toByteArray();
                Logger.info("YSDK.GetGwTokenRequest", "tokenResult length= " + data.length);
                String base64Data = Base64.encodeToString(data, Base64.NO_WRAP);
                JSONObject returnData = new JSONObject();
                returnData.put("data", base64Data);
                returnData.put("channel", url.getChannel());
                gwTokenResult.result = returnData.toString();
            }
        } catch (Exception e) {
            Logger.error("YSDK.GetGwTokenRequest", "doGet fail= " + e.getMessage());
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    Logger.error("YSDK.Phone", "doGet fail " + e.getLocalizedMessage());
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Logger.error("YSDK.Phone", "doGet fail " + e.getLocalizedMessage());
                }
            }
            if (conn != null) {
                // 关闭连接
                conn.disconnect();
            }
        }
        // Runs after finally, so the duration is logged even when the request failed.
        logRequestTime(url);
        return gwTokenResult;
    }

    private void logRequestTime(GwUrlRequestInfo requestInfo){
        // Converts elapsed milliseconds to seconds, e.g. 1500 ms gives 1.5.
        double requestTimeS = (System.currentTimeMillis() - requestInfo.getStartTime()) / 1000d;
        Logger.debug("YSDK.GetGwTokenRequest", "requestTime= " + requestTimeS + "s");
    }

    /**
     * Recurses once for each 302 until a non-redirect answer comes back; every hop gets the full
     * timeout again.
     */
    private GwTokenResult requestGwToken(int timeout, GwUrlRequestInfo requestInfo, Network network) {
        GwTokenResult gwToken = doGet(timeout, requestInfo, network);
        Logger.info("YSDK.GetGwTokenRequest", "requestGwTokenResult= " + gwToken.toString());
        if (gwToken.isRedirect) {
            return requestGwToken(timeout, gwToken.gwUrl, network);
        } else {
            return gwToken;
        }
    }

    // networkStatus: 1 success, -1 retries used up, -2 empty url list, -3 sdk version too low,
    // -4 no network callback in time, -5 cellular network unavailable
    private void reportOneClickResult(int networkStatus, double useCellularNetworkTime) {
        // loginType is "11" in the cloud environment and "9" otherwise. useCellularNetworkTime is
        // the seconds from onAvailable to success, and 0 on every failure path.
        Map<String, String> cacheMap = new HashMap<>();
        UserLoginRet ret = new UserLoginRet();
        LoginManager.getInstance().fillLoginRet(ret);
        cacheMap.put("loginType", EnvManager.getInstance()
                .isCloudEnv() ? "11" : "9");
        cacheMap.put("oneClickRequestStatus", "" + networkStatus);
        cacheMap.put("phoneOneClickCosTimeSeconds", "" + useCellularNetworkTime);
        cacheMap.put("offerid", YSDKCore.getInstance().getOfferId());
        cacheMap.put("channel", YSDKCore.getInstance().getSessionToken());
        LoginReporter.report("YSDK_User_OneClick_Result", 0, "user oneClick request",
                ePlatform.Phone.val(), ret.open_id, cacheMap,
                System.currentTimeMillis(), true, LoginType.Default, "");
    }

    /**
     * retry is 0 for the first click from requestGwTokens and the attempt number for later
     * attempts; loginType is always "9" here, unlike the result report.
     */
    private void reportOneClickRetry(int retry) {
        Map<String, String> cacheMap = new HashMap<>();
        UserLoginRet ret = new UserLoginRet();
        LoginManager.getInstance().fillLoginRet(ret);
        cacheMap.put("loginType", "9");
        cacheMap.put("phoneOneClickRetryClicks", "" + retry);
        cacheMap.put("offerid", YSDKCore.getInstance().getOfferId());
        cacheMap.put("channel", YSDKCore.getInstance().getSessionToken());
        LoginReporter.report("YSDK_User_OneClick_Request", 0, "user oneClick request",
                ePlatform.Phone.val(), ret.open_id, cacheMap,
                System.currentTimeMillis(), true, LoginType.Default, "");
    }

    //切换蜂窝网络
    private void useCellularNetwork(int queryTime, final int useCellularNetworkStatus, final List<GwUrlRequestInfo> gwUrlList) {
        // queryTime counts attempts made so far, and useCellularNetworkStatus is the status to
        // report if they are used up (0 on the first call, -1 from the retry path).
        Logger.info("YSDK.GetGwTokenRequest", "useCellularNetwork start");
        final int maxCellularRequestCount = 2;
        // With a limit of 2, attempts run at queryTime 0 and 1; a third call gives up with 104005
        // and reports the status it was passed.
        if (queryTime >= maxCellularRequestCount) {
            Logger.info("YSDK.GetGwTokenRequest", "useCellularNetwork fail after maxRetry " + queryTime);
            callback.onFailure(104005, "gw url token empty");
            reportOneClickResult(useCellularNetworkStatus, 0);
            return;
        }
        // Only retries are reported here; the first click was already reported by requestGwTokens.
        if(queryTime > 0){
            //上报蜂窝切换重试事件
            reportOneClickRetry(queryTime);
        }
        // Asks for a network that uses cellular transport and has internet capability, whatever
        // the active default network is.
        final NetworkRequest.Builder builder = new NetworkRequest.Builder();
        builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        builder.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
        final ConnectivityManager connectivityManager = (ConnectivityManager) YSDKCore.getInstance().getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkRequest request = builder.build();

        final long startTime = System.currentTimeMillis();
        Logger.error("YSDK.GetGwTokenRequest", "useCellularNetwork curUseCellularNetworkTimeStamp= " + startTime);
        // Handles the timeout after the default dispatch: it unregisters the current
        // networkCallback, fails with 104004 and reports status -4.
        final Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void dispatchMessage(Message msg) {
                super.dispatchMessage(msg);
                if (msg.what == MSG_TYPE_CELLULAR_NETWORK_TIMEOUT) {
                    if (connectivityManager != null) {
                        connectivityManager.unregisterNetworkCallback(networkCallback);
                    }
                    callback.onFailure(104004, "cellular network unavailable");
                    reportOneClickResult(-4, 0);
                }
            }
        };

        // Both callbacks first remove the pending timeout, so the handler does not also report a
        // failure for an attempt that already got an answer.
        networkCallback = new ConnectivityManager.NetworkCallback() {

            @Override
            public void onUnavailable() {
                super.onUnavailable();
                handler.removeMessages(MSG_TYPE_CELLULAR_NETWORK_TIMEOUT);
                long curOnUnavailableTimeStamp = System.currentTimeMillis();
                double changeTime = (curOnUnavailableTimeStamp - startTime) / 1000d;
                Logger.error("YSDK.GetGwTokenRequest", "onUnavailable curTimeStamp= " + curOnUnavailableTimeStamp + " , changeTime= " + changeTime);
                // An unavailable cellular network ends the flow without a retry, reporting status
                // -5.
                callback.onFailure(104004, "cellular network unavailable");
                if (connectivityManager != null) {
                    connectivityManager.unregisterNetworkCallback(this);
                }
                reportOneClickResult(-5, 0);
            }

            @Override
            public void onAvailable(final Network network) {
                super.onAvailable(network);
                handler.removeMessages(MSG_TYPE_CELLULAR_NETWORK_TIMEOUT);
                long curOnAvailableTimeStamp = System.currentTimeMillis();
                double changeTime = (curOnAvailableTimeStamp - startTime) / 1000d;
                Logger.error("YSDK.GetGwTokenRequest", "onAvailable curTimeStamp= " + curOnAvailableTimeStamp + " , changeTime= " + changeTime);
                Logger.info("YSDK.GetGwTokenRequest", "onAvailable");
                // Worker threads add to this list concurrently, hence a copy-on-write list rather
                // than a plain ArrayList.
                final List<String> tokenList = new CopyOnWriteArrayList<>();
                final int waitTime = 1;
                // One count per URL; each worker counts down whether or not it got a token, so the
                // wait ends early once all URLs have answered.
                final CountDownLatch countDownLatch = new CountDownLatch(gwUrlList.size());
                boolean isTimeout = false;
                Logger.info("YSDK.GetGwTokenRequest", "gwUrlSize= " + gwUrlList.size());
                // Retries pass 200 ms to ThreadPool.execute with each task and use a 2000 ms
                // request timeout; the first attempt passes 0 and uses 5000 ms.
                int retryWaitTimeMs = queryTime > 0 ? 200 : 0;
                int requestTimeOut = queryTime > 0 ? 2000 : 5000;
                    Logger.info("YSDK.GetGwTokenRequest", "retryWaitTimeMs= " + retryWaitTimeMs);
                for (final GwUrlRequestInfo url : gwUrlList) {
                    ThreadPool.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            GwTokenResult gwTokenResult = requestGwToken(requestTimeOut, url, network);
                            Logger.info("YSDK.GetGwTokenRequest", "gwTokenResult= " + gwTokenResult.toString());
                            if (!TextUtils.isEmpty(gwTokenResult.result)) {
                                Logger.info("YSDK.GetGwTokenRequest", "");
                                tokenList.add(gwTokenResult.result);
                            }
                            countDownLatch.countDown();
                        }
                    }, retryWaitTimeMs);
                }
                try {
                    // Waits at most 1 * 2 * 3000 = 6000 ms. isTimeout is set only when await
                    // throws; an elapsed wait simply goes on with whatever tokens have arrived.
                    countDownLatch.await(waitTime * maxCellularRequestCount * 3000, TimeUnit.MILLISECONDS);
                } catch (Exception e) {
                    Logger.info("YSDK.GetGwTokenRequest", "gwUrl countDownLatch fail " + e.getMessage());
                    isTimeout = true;
                }
                Logger.info("YSDK.GetGwTokenRequest", "useCellularNetwork finish");
                // No tokens: this callback is unregistered and a fresh network request is made
                // with queryTime + 1 and status -1.
                if (tokenList.isEmpty() || isTimeout) {
                    if (connectivityManager != null) {
                        connectivityManager.unregisterNetworkCallback(this);
                    }
                    useCellularNetwork(queryTime + 1, -1, gwUrlList);
                } else {
                    // Any non-empty list counts as success; e.g. tokens ready 1200 ms after
                    // onAvailable are reported as 1.2 seconds with status 1.
                    Logger.info("YSDK.GetGwTokenRequest", "tokenListSize= " + tokenList.size());
                    String jsonArray = toJsonArray(tokenList);
                    callback.onSuccess(jsonArray);
                    reportOneClickResult(1, (System.currentTimeMillis() - curOnAvailableTimeStamp) / 1000d);
                    if (connectivityManager != null) {
                        connectivityManager.unregisterNetworkCallback(this);
                    }
                }
            }
        };
        // The timeout message is posted only after registration, so it measures one second from
        // the network request.
        connectivityManager.requestNetwork(request, networkCallback);
        //发送延时消息
        Message message = Message.obtain();
        message.what = MSG_TYPE_CELLULAR_NETWORK_TIMEOUT;
        handler.sendMessageDelayed(message, 1000L);
    }

    /**
     * The empty-list check runs before the SDK check, so an empty list on an old device reports
     * 104003, not 104010. Otherwise the first attempt starts off the caller's thread with
     * queryTime 0 and status 0.
     */
    private void fetchGwTokens(final List<GwUrlRequestInfo> gwUrlList) {
        if (gwUrlList.isEmpty()) {
            callback.onFailure(104003, "urlList empty");
            reportOneClickResult(-2, 0);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            callback.onFailure(104010, "sdk version low");
            reportOneClickResult(-3, 0);
        } else {
            final int initQueryTime = 0;
            ThreadPool.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    useCellularNetwork(initQueryTime, 0, gwUrlList);
                }
            });
        }
    }

    /**
     * The click is reported first. The callback must be stored before fetchGwTokens, because its
     * early failures call it on the caller's thread.
     */
    public void requestGwTokens(List<GwUrlRequestInfo> gwUrlList, GwTokenCallback callback) {
        //上报一键登录连接点击事件
        reportOneClickRetry(0);
        this.callback = callback;
        fetchGwTokens(gwUrlList);
    }

}
