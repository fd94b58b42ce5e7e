/*
 * An immutable record of one cloud login. The mode is copied from cgInfo when the record is built,
 * so getLoginMode always equals getCgInfo().getLoginMode(), and a null cgInfo makes the
 * constructor throw NullPointerException. platform is passed separately and need not match
 * cgInfo's platform.
 */
package com.tencent.ysdk.shell;

import com.tencent.ysdk.framework.common.ePlatform;

/**
 * The identity a cloud login mode got, with the mode, info and start time.
 */
public class CgLoginResult {
    private final int loginMode;
    private final CgInfo cgInfo;
    /**
     * Stored exactly as the caller passes it; this class fixes no time unit.
     */
    private final long beginTime;
    private final String openId;
    private final String accessToken;
    private final String pf;
    private final String pfKey;
    private final ePlatform platform;

    public CgLoginResult(CgInfo cgInfo, long beginTime, String openId, String accessToken, String pf, String pfKey,
                         ePlatform platform) {
        this.loginMode = cgInfo.getLoginMode();
        this.cgInfo = cgInfo;
        this.beginTime = beginTime;
        this.openId = openId;
        this.accessToken = accessToken;
        this.pf = pf;
        this.pfKey = pfKey;
        this.platform = platform;
    }

    public int getLoginMode() {
        return loginMode;
    }

    public CgInfo getCgInfo() {
        return cgInfo;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public String getOpenId() {
        return openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getPf() {
        return pf;
    }

    public String getPfKey() {
        return pfKey;
    }

    public ePlatform getPlatform() {
        return platform;
    }
}
