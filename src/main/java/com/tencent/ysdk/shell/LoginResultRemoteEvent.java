/*
 * Login-result event exposed under a fixed event name, with its payload as a JSON string.
 * Instances come only from Builder.build, which serializes the builder's fields once, at build
 * time; later setter calls do not change an event that was already built.
 */
package com.tencent.ysdk.shell;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginResultRemoteEvent extends BaseRemoteEvent {

    private String eventJson;

    /**
     * Private so that eventJson is always set through Builder.build.
     */
    private LoginResultRemoteEvent() {
    }

    @Override
    public String getEventJson() {
        return eventJson;
    }

    @Override
    public String getEventName() {
        return "YSDK_LOGIN_RESULT_EVENT";
    }

    /**
     * Fields that are never set keep their defaults: false, 0 and null. A null string value
     * removes its key in org.json, so unset openId, errMsg or loginChannel are left out of the
     * JSON.
     */
    public static class Builder {
        private String openId;
        private boolean loginSucceeded;
        private int errCode;
        private String errMsg;
        private String loginChannel;

        private String toJson() throws JSONException {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("gameOpenId", openId);
            jsonObject.put("isLoginSucc", loginSucceeded);
            jsonObject.put("errCode", errCode);
            jsonObject.put("errMsg", errMsg);
            jsonObject.put("loginChannel", loginChannel);
            return jsonObject.toString();
        }

        public Builder setErrCode(int errCode) {
            this.errCode = errCode;
            return this;
        }

        public Builder setErrMsg(String errMsg) {
            this.errMsg = errMsg;
            return this;
        }

        public Builder setLoginSucceeded(boolean loginSucceed) {
            this.loginSucceeded = loginSucceed;
            return this;
        }

        /**
         * If serialization throws, the event still gets built, with the literal "none" as its
         * payload instead of JSON.
         */
        public LoginResultRemoteEvent build() {
            LoginResultRemoteEvent loginResultRemoteEvent = new LoginResultRemoteEvent();
            try {
                loginResultRemoteEvent.eventJson = toJson();
            } catch (JSONException e) {
                Logger.error("YSDK.YSDKLoginResultRemoteEvent", e.getMessage());
                loginResultRemoteEvent.eventJson = "none";
                return loginResultRemoteEvent;
            }
            return loginResultRemoteEvent;
        }

        public Builder setOpenId(String openId) {
            this.openId = openId;
            return this;
        }

        public Builder setLoginChannel(String loginChannel) {
            this.loginChannel = loginChannel;
            return this;
        }
    }
}
