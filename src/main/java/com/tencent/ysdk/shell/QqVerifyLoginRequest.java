/*
 * Builds a login verification request for the QQ platform against a fixed path, with the tokens
 * and switches as query parameters. Both server responses and failures become a
 * QQUserCheckResponse given to the listener, which may be null.
 */
package com.tencent.ysdk.shell;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.YSDKCore;

public class QqVerifyLoginRequest extends BaseRequest {

    private QQUserLoginRet userInfo;
    private ResultListener resultListener;
    /**
     * Always overwritten by the constructor. visitorSwitch stays -1 unless setVisitorSwitch is
     * called before the URL is built.
     */
    private int loginType = -1;
    private int visitorSwitch = -1;
    private int clientHopeSwitch;

    public QqVerifyLoginRequest(int loginType, QQUserLoginRet userInfo, ResultListener resultListener) {
        super("/auth/qq_verify_login");
        this.userInfo = userInfo;
        this.resultListener = resultListener;
        // Inherited flag, set to true for this request.
        this.loginRequired = true;
        this.loginType = loginType;
        // The config flag is read once, at construction, and sent as 1 or 0.
        this.clientHopeSwitch = ConfigReader.readBoolean("YSDK_ANTIADDICTION_SWITCH", false) ? 1 : 0;

    }

    public void setVisitorSwitch(int visitorSwitch) {
        this.visitorSwitch = visitorSwitch;
    }

    @Override
    protected void onResponse(int respCode, ErrorInfo errorInfo) {
        // An error code and ErrorInfo from the server are both wrapped in the same response type
        // the failure path uses, so the listener handles one shape.
        QQUserCheckResponse response = new QQUserCheckResponse();
        response.setError(respCode, errorInfo);
        if (resultListener != null) {
            resultListener.onResult(response);
        }
    }

    @Override
    protected void onFailure(int errorCode, String errMsg) {
        QQUserCheckResponse response = new QQUserCheckResponse();
        response.setError(errorCode, errMsg);
        if (resultListener != null) {
            resultListener.onResult(response);
        }
    }

    @Override
    protected String buildRequestUrl() {
        // Parameters are appended in a fixed order after "?". userInfo.accessToken, payToken and
        // open_id are read here, so userInfo must be filled in before the URL is built.
        YSDKCore ysdkCore = YSDKCore.getInstance();
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append("?");

        urlBuilder.append("channel").append("=")
                .append(UrlEncoder.encode(ysdkCore.getChannel()));
        urlBuilder.append("&");
        urlBuilder.append("offerid").append("=")
                .append(UrlEncoder.encode(ysdkCore.getOfferId()));

        urlBuilder.append("&")
                .append("atk").append("=")
                .append(UrlEncoder.encode(userInfo.accessToken));
        urlBuilder.append("&")
                .append("ptk").append("=")
                .append(UrlEncoder.encode(userInfo.payToken));

        urlBuilder.append("&")
                .append("regChannel").append("=")
                .append(UrlEncoder.encode(userInfo.getRegChannel()));
        // Both token checks are always requested, as the constant value 1.
        urlBuilder.append("&")
                .append("isCheckATK").append("=").append("1");
        urlBuilder.append("&")
                .append("isCheckPTK").append("=").append("1");
        urlBuilder.append("&")
                .append("loginType").append("=").append(loginType);

        String platform = PlatformUtil.getPlatform(ePlatform.QQ);

        Logger.info("final platform:" + platform);
        urlBuilder.append("&")
                .append("platform").append("=")
                .append(UrlEncoder.encode(platform));

        urlBuilder.append("&").append("client_hope_switch").append("=")
                .append(UrlEncoder.encode(String.valueOf(clientHopeSwitch)));

        urlBuilder.append("&")
                .append("visitor_switch").append("=")
                .append(UrlEncoder.encode(String.valueOf(visitorSwitch)));

        // If the common parameters throw, an empty string is returned instead of a partial URL.
        String commonInfo = "";
        try {
            commonInfo = buildCommonParams(ePlatform.QQ, userInfo.open_id);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("YSDK_DOCTOR", "获取URL通用参数异常");
            return "";
        }

        // commonInfo is appended straight after the last parameter, with no separator added here.
        return getBaseUrl() + urlBuilder.append(commonInfo).toString();
    }
}
