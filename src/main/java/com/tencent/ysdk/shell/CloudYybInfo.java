package com.tencent.ysdk.shell;

/**
 * App-store identity seen in the cloud: guid, open id and the raw info.
 */
public class CloudYybInfo {
    private final String guid;
    private final String openId;
    private final String infoJson;

    /**
     * No field is checked, and nulls are kept as given.
     */
    public CloudYybInfo(String guid, String openId, String infoJson) {
        this.guid = guid;
        this.openId = openId;
        this.infoJson = infoJson;
    }

    public String getGuid() {
        return guid;
    }

    public String getOpenId() {
        return openId;
    }

    public String getInfoJson() {
        return infoJson;
    }

    @Override
    public String toString() {
        // infoJson is left out of the text form.
        return "CloudYybInfo{guid=" + guid + ", openId=" + openId + "}";
    }
}
