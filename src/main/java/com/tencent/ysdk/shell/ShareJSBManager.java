/*
 * Bridges share requests from web pages to WXApiHelper and returns the outcome to the page. Each
 * share method stores the page's callback name, id, scene and bridge callback, reads the share
 * fields from the request URI, registers the result listener and then calls the matching share.
 * ShareResultCallback sends cancel, error and success alike to onShareResult, which passes a JSON
 * result through the bridge and clears the pending callback. Only one request is pending at a
 * time, so a new share overwrites the previous callback data.
 */
package com.tencent.ysdk.shell;

import android.net.Uri;
import android.text.TextUtils;

import com.tencent.ysdk.module.share.ShareCallBack;
import com.tencent.ysdk.module.share.impl.ShareRet;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareJSBManager {
    /**
     * Created lazily under the class lock in getInstance.
     */
    private static ShareJSBManager instance;

    private ShareResultCallback shareCallback;//share call back

    /**
     * Pending page callback data: set by prepareShare and cleared once a result has been
     * delivered.
     */
    private String callbackName;
    private int shareScene;
    private String callbackId;
    private com.tencent.ysdk.shell.framework.web.jsbridge.JsBridgeCallback jsCallback;

    private WXApiHelper shareApi;

    private String thumbUrl;
    private String pageUrl;
    private String title;
    private String description;
    private String extInfo;

    /**
     * Decides at construction whether shareApi and shareCallback are created; each share method
     * checks it again before calling shareApi.
     */
    public boolean enabled;//switch

    private ShareJSBManager() {
        // When the switch is off, shareApi and shareCallback stay null and every share entry point
        // stops after prepareShare.
        enabled = ConfigReader.getBoolean("YSDK_H5SHARE_SWITCH", true);
        if (enabled) {
            Logger.debug("ShareJSBManager", "ShareJSBManager is enable");
            shareApi = WXApiHelper.getInstance();
            //init share call back
            shareCallback = new ShareResultCallback();
        } else {
            Logger.debug("ShareJSBManager", "ShareJSBManager is closed");
        }

    }

    public static synchronized ShareJSBManager getInstance() {
        if (instance == null) {
            instance = new ShareJSBManager();
        }
        return instance;
    }

    //send the result to the page, then clear status
    private synchronized void onShareResult(ShareRet shareRet) {
        // A result that arrives with no pending callback, for example a second result after the
        // first one cleared the fields, is dropped.
        if (jsCallback != null && !TextUtils.isEmpty(callbackName)
                && !TextUtils.isEmpty(callbackId)) {
            JSONObject content = new JSONObject();
            // A put failure is only printed, and the partly filled JSON is still sent.
            try {
                content.put("shareType", shareRet.shareType.name());
                content.put("isFromCap", shareRet.isFromCap);
                content.put("retCode", shareRet.retCode);
                content.put("extInfo", shareRet.extInfo);
                content.put("retMsg", shareRet.retMsg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The scene passed back is the one stored by prepareShare, and shareType is sent as
            // its enum name.
            jsCallback.invokeCallback(callbackName, shareScene, callbackId, content.toString());
            //reset
            callbackName = null;
            shareScene = 0;
            callbackId = null;
        }
    }

    private void prepareShare(String callbackName, String callbackId, int scene, Uri uri, com.tencent.ysdk.shell.framework.web.jsbridge.JsBridgeCallback jsCallback) {
        if (!isEnabled()) {
            return;
        }
        this.callbackName = callbackName;
        shareScene = scene;
        this.callbackId = callbackId;
        this.jsCallback = jsCallback;

        // Missing query parameters come back as null and are passed to the share call as null.
        thumbUrl = uri.getQueryParameter("thumbURL");
        pageUrl = uri.getQueryParameter("pageURL");
        title = uri.getQueryParameter("title");
        description = uri.getQueryParameter("description");
        extInfo = uri.getQueryParameter("extInfo");

        //register callback
        shareApi.regShareCallBack(shareCallback);
    }

    private boolean isEnabled() {
        if (!enabled) {
            Logger.warn("ShareJSBManager is closed ,set Config Enable first.");
        }
        return enabled;
    }

    /**
     * Synchronized like onShareResult, so storing a new pending callback cannot interleave with
     * delivering a result.
     */
    public synchronized void shareToQQFriend(com.tencent.ysdk.shell.framework.web.jsbridge.JsBridgeCallback jsCallback, Uri uri, int scene, String callbackId, String callbackName) {
        prepareShare(callbackName, callbackId, scene, uri, jsCallback);
        // prepareShare already returns early when disabled; this second check keeps the null
        // shareApi from being called.
        if (enabled) {
            shareApi.shareURLToQQFriend(thumbUrl, pageUrl, title, description, extInfo);
        }
    }

    public synchronized void shareToQZone(com.tencent.ysdk.shell.framework.web.jsbridge.JsBridgeCallback jsCallback, Uri uri, int scene, String callbackId, String callbackName) {
        prepareShare(callbackName, callbackId, scene, uri, jsCallback);
        if (enabled) {
            shareApi.shareURLToQZone(thumbUrl, pageUrl, title, description, extInfo);
        }
    }

    public synchronized void shareToWXFriend(com.tencent.ysdk.shell.framework.web.jsbridge.JsBridgeCallback jsCallback, Uri uri, int scene, String callbackId, String callbackName) {

        prepareShare(callbackName, callbackId, scene, uri, jsCallback);
        if (enabled) {
            shareApi.shareURLToWXFriend(thumbUrl, pageUrl, title, description, extInfo);
        }

    }

    public synchronized void shareToWXTimeline(com.tencent.ysdk.shell.framework.web.jsbridge.JsBridgeCallback jsCallback, Uri uri, int scene, String callbackId, String callbackName) {
        prepareShare(callbackName, callbackId, scene, uri, jsCallback);
        if (enabled) {
            shareApi.shareURLToWXTimeline(thumbUrl, pageUrl, title, description, extInfo);
        }
    }

    /**
     * An inner class, so every outcome reaches this singleton's pending callback state.
     */
    private class ShareResultCallback implements ShareCallBack {
        @Override
        public void onCancel(ShareRet shareRet) {
            onShareResult(shareRet);
        }

        @Override
        public void onError(ShareRet shareRet) {
            onShareResult(shareRet);
        }

        @Override
        public void onSuccess(ShareRet shareRet) {
            onShareResult(shareRet);
        }
    }
}
