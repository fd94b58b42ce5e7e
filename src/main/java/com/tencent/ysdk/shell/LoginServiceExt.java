/*
 * Declares the cloud-game calls of a user module: taking the cloud launch info, signing in on a
 * platform, sending game events, and reading the cloud ids and supported platforms.
 */
package com.tencent.ysdk.shell;

import com.tencent.ysdk.framework.common.ePlatform;

/**
 * The cloud-game part of a user module.
 */
public interface LoginServiceExt {
    void launch(CgInfo cgInfo);

    void setCgInfo(CgInfo cgInfo);

    boolean loginWith(ePlatform platform);

    void sendGameEvent(String info);

    boolean isCloudEnv();

    boolean canUseH5Pay();

    String getClientOfferId();

    String getClientOpenId();

    String getCloudBizId();

    String getCloudChannelId();

    String getCloudPlatformId();

    String getLinkId();

    int getSupportLoginPlatforms();
}
