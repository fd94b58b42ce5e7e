package com.belvazo.common.request;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.belvazo.common.BuglessAction;
import com.belvazo.common.util.LogUtil;
import com.belvazo.common.util.SDKError;
import com.belvazo.common.util.SqSdkHttpUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseRequestManager {
    /**
     * Used only to get the SqSdkHttpUtil instance for each request.
     */
    protected Context mContext;

    public BaseRequestManager(Context context) {
        this.mContext = context;
    }

    protected Map<String, String> getCommonParams() {
        return new HashMap<>();
    }

    protected Map<String, String> getCommonParams(Map<String, String> params) {
        return params;
    }

    protected String sign(Map<String, String> params) {
        return "";
    }

    /**
     * paramsMap must be non-null, because it is logged with toString before the post.
     */
    protected void sendRequest(final String requestUrl, final Map<String, String> paramsMap, final BaseRequestCallback requestCallback) {
        LogUtil.e("request: > " + requestUrl + "\n    " + paramsMap.toString());
        SqSdkHttpUtil.getInstance(mContext).post(requestUrl, paramsMap, new SqRequestCallBack() {
            @Override
            public void onRequestSuccess(String response) {
                LogUtil.e("response: > " + requestUrl + "\n    " + encodingtoStr(response));
                BaseResponseBean baseResponse = handleBaseResponse(response);
                // onSuccess also fires when parsing failed; the bean's state then holds
                // NET_DATA_PARSE_ERROR, so callers must check state, not just which callback ran.
                requestCallback.onSuccess(baseResponse);
            }

            @Override
            public void onRequestError(String error) {
                // The error text from the HTTP layer is dropped; callers always get the same fixed
                // code and message.
                requestCallback.onFailure(SDKError.NET_REQUEST_FAIL.code, SDKError.NET_REQUEST_FAIL.message);
            }
        });

    }

    /**
     * Expects an object with an int state, a string msg and a string data; non-JSON text or a
     * missing key throws JSONException, which is caught, and data is then left unset.
     */
    private BaseResponseBean handleBaseResponse(String response) {
        BaseResponseBean basebean = new BaseResponseBean();
        try {
            JSONObject json = new JSONObject(response);
            basebean.setState(json.getInt("state"));
            basebean.setMsg(json.getString("msg"));
            basebean.setData(json.getString("data"));
        } catch (JSONException e) {
            e.printStackTrace();
            BuglessAction.reportCatchException(e,response,14);
            LogUtil.e("解析出错");
            basebean.setState(SDKError.NET_DATA_PARSE_ERROR.code);
            basebean.setMsg(SDKError.NET_DATA_PARSE_ERROR.message);
        }
        return basebean;
    }

    public static String encodingtoStr(String JsonStr) {
        String regExp = "(\\\\u(\\p{XDigit}{4}))";
        Pattern pattern = Pattern.compile(regExp);
        Matcher mat = pattern.matcher(JsonStr);
        String temp = "";
        char ch;
        while (mat.find()) {
            temp = mat.group(2);
            ch = (char) Integer.parseInt(temp, 16);
            JsonStr = JsonStr.replace(mat.group(1), ch + "");
        }
        return JsonStr;
    }

    /**
     * 获取程序版本名称
     */
    public static String getVersionName(Context context) {
        // Returned if the package lookup fails.
        String versionName = "1.0.0.0";
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public interface BaseRequestCallback {
        void onSuccess(BaseResponseBean responseBean);

        void onFailure(int msgCode, String msg);
    }
}
