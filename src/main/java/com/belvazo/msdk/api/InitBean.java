package com.belvazo.msdk.api;

/**
 * The channel's settings read at start: QQ app id and key, WeChat app id, debug switch (1 = debug).
 */
public class InitBean {
    private final String appid;
    private final String wxAppid;
    private final String appkey;
    /**
     * BelvaZoCore sets 1 for debug and 0 otherwise. Unlike the other fields, this one can be
     * changed later.
     */
    public int debug;

    public InitBean(String appid, String wxAppid, String appkey, int debug) {
        this.appid = appid;
        this.wxAppid = wxAppid;
        this.appkey = appkey;
        this.debug = debug;
    }

    public String getAppid() {
        return appid;
    }

    public String getWxAppid() {
        return wxAppid;
    }

    public String getAppkey() {
        return appkey;
    }
}
