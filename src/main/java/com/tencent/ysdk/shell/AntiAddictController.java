/*
 * Declares the anti-addiction controller contract. It covers lifecycle calls (clear, reset, stop,
 * start, refresh) and inputs such as the token and the paused and foreground flags. It also covers
 * listener registration, a certification query, parsing a request's JSON response, handling and
 * saving results, and queries for state, enabled, certified and minor status.
 */
package com.tencent.ysdk.shell;

import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.antiaddiction.listener.QueryCertificationCallback;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;

import org.json.JSONObject;

public interface AntiAddictController {

     void clear();

     void reset();

     void stop();

     void start();

     void refresh();

     void setToken(String token);

     void setPaused(boolean aPaused);

     void setForeground(boolean aForeground);

     void addListener(AntiAddictListener aListener);

     void removeListener(AntiAddictListener aListener);

     void setRegisterCloseListener(AntiRegisterWindowCloseListener aListener);

     void queryCertification(QueryCertificationCallback aQueryCallback);

     /**
      * Receives the response JSON, the request params, the originating AntiAddictRequest and a
      * flush flag, and reports a boolean outcome.
      */
     boolean parseRequest(JSONObject aResponse, JSONObject aParams, AntiAddictRequest aAntiAddictRequest, boolean aNeedFlush);

     void handleResult(int aAction, AntiAddictRet aAntiAddictRet);

     void saveRetWithTime(AntiAddictRet aAntiAddictRet, long aTime);

     int getState();

     boolean isEnabled();

     boolean isCertified();

     boolean isMinor();
}
