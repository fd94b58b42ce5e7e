/*
 * One gateway entry. The url can be replaced, but the channel is fixed at construction. startTime
 * is 0 until markRequestStart stamps the wall-clock time in milliseconds, so callers can subtract
 * it for elapsed time.
 */
package com.tencent.ysdk.shell;

import org.json.JSONObject;

/**
 * A carrier gateway url and the carrier channel it belongs to.
 */
public class GwUrlRequestInfo {
    private String url;
    private final String channel;
    private long startTime;

    public GwUrlRequestInfo(String url, String channel) {
        this.url = url;
        this.channel = channel;
    }

    static GwUrlRequestInfo fromJson(JSONObject json) {
        // optString gives "" for a missing key; json itself must not be null.
        return new GwUrlRequestInfo(json.optString("url"), json.optString("channel"));
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getChannel() {
        return channel;
    }

    public void markRequestStart() {
        startTime = System.currentTimeMillis();
    }

    public long getStartTime() {
        return startTime;
    }

    @Override
    public String toString() {
        return "GwUrlRequestInfo{url=" + url + ", channel=" + channel + "}";
    }
}
