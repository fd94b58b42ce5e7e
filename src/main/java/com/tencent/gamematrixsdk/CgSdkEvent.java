package com.tencent.gamematrixsdk;

import com.tencent.gamematrixsdk.msg.CloudInfo;
import com.tencent.gamematrixsdk.msg.DeviceInfo;

/**
 * Listener of the cloud-game host's notifications; a caller overrides only the ones it needs.
 */
public abstract class CgSdkEvent {
    /**
     * Every hook is empty by default, so a notification nobody overrides is dropped.
     */
    public void onCloudInfo(CloudInfo cloudInfo) {
    }

    public void onDeviceInfo(DeviceInfo deviceInfo) {
    }

    public void onClientEvent(String event) {
    }

    public void onLoginRet(String data) {
    }

    public void onMidasPayRet(String data) {
    }

    public void onEvent(String json) {
    }
}
