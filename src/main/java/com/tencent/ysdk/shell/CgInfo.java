package com.tencent.ysdk.shell;

import com.tencent.ysdk.framework.common.ePlatform;

/**
 * How the cloud game launched the player: the login mode (PlatformSupport) and the platform.
 */
public class CgInfo {
    private final int loginMode;
    private final ePlatform platform;

    /**
     * With no launch details, the player is taken as a free-login QQ user.
     */
    public CgInfo() {
        this(PlatformSupport.MODE_FREE_LOGIN, ePlatform.QQ);
    }

    public CgInfo(int loginMode, ePlatform platform) {
        this.loginMode = loginMode;
        this.platform = platform;
    }

    public int getLoginMode() {
        return loginMode;
    }

    public ePlatform getPlatform() {
        return platform;
    }

    @Override
    public String toString() {
        return "CgInfo{loginMode=" + loginMode + ", platform=" + platform + "}";
    }
}
