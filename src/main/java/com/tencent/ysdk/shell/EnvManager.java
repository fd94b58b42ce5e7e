/*
 * A singleton holding the cloud host's login info as parsed JSON; the process counts as a cloud
 * environment once any info has parsed. The getters fall back to "" and 0 when nothing is set or
 * the key is absent.
 */
package com.tencent.ysdk.shell;

import org.json.JSONObject;

/** The cloud environment, as the cloud host's login info (pipe event 16) describes it. */
public class EnvManager {
    private static final EnvManager instance = new EnvManager();
    private volatile JSONObject loginInfo;

    public static EnvManager getInstance() {
        return instance;
    }

    public void setLoginInfo(String info) {
        try {
            // If parsing fails, the previous info stays, so after one good event a bad one does
            // not end the cloud state.
            loginInfo = new JSONObject(info);
        } catch (Exception e) {
            Logger.error("YSDK", "bad login info " + e.getMessage());
        }
    }

    JSONObject getLoginInfo() {
        return loginInfo;
    }

    public boolean isCloudEnv() {
        return loginInfo != null;
    }

    public String getToken() {
        return loginInfo == null ? "" : loginInfo.optString("token");
    }

    public int getSupportLoginPlatforms() {
        return loginInfo == null ? 0 : loginInfo.optInt("platforms");
    }
}
