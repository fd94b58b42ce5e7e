/*
 * Builds the common request parameters and signs each request for the base request manager it
 * extends. getCommonParams(Map) takes the common fields, adds from=android, lays the caller's
 * parameters over them, then stores a signature of the whole map under sign. The signature covers
 * every key present at that moment, so any parameter added after signing is not covered.
 */
package com.belvazo.base;

import android.content.Context;

import com.belvazo.common.util.LogUtil;
import com.belvazo.common.util.MD5Util;
import com.belvazo.msdk.api.MultiSDKUtils;
import com.belvazo.msdk.utils.ZipString;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class BaseRequestManager extends com.belvazo.common.request.BaseRequestManager {
    public BaseRequestManager(Context context) {
        super(context);
    }

    @Override
    protected Map<String, String> getCommonParams() {
        String gid = MultiSDKUtils.getGID(mContext);
        String pid = MultiSDKUtils.getPID(mContext);
        String refer = MultiSDKUtils.getRefer(mContext);
        String version = getVersionName(mContext);
        String sversion = "3.5.8.2"; // sdk版本
        String dev = MultiSDKUtils.getDevID(mContext);
        // Unix time in seconds, sent as a decimal string.
        long time = System.currentTimeMillis() / 1000;

        Map<String, String> commonParams = new HashMap<>();
        commonParams.put("gid", gid);
        commonParams.put("pid", pid);
        commonParams.put("refer", refer);
        commonParams.put("version", version);
        commonParams.put("sversion", sversion);
        commonParams.put("dev", dev);
        commonParams.put("time", time + "");
        // isActiveBefore returns false here, so scut is always added unless a subclass overrides
        // it.
        if (!isActiveBefore()) {
            String scut = MultiSDKUtils.getCodeOfLogin(mContext);
            commonParams.put("scut", scut);
        }
        commonParams.put("gwversion", "1.6.2");
        return commonParams;
    }

    private Map<String, String> getCommonParamsEx() {
        Map<String, String> commonParams = getCommonParams();
        commonParams.put("from", "android");
        return commonParams;
    }

    @Override
    protected String sign(Map<String, String> params) {
        // 首先将 params 按照 key 的ascii表 进行排序
        Map<String, String> treeParams = new TreeMap<>(params);
        // TreeMap orders keys by String natural order, so for ASCII keys {b=2, a=1} becomes
        // a=1b=2, with no separators, before the key text is appended. A null value appends as the
        // text null, and a null key makes TreeMap throw.
        StringBuilder signStr = new StringBuilder();
        for (Map.Entry<String, String> entry : treeParams.entrySet()) {
            signStr.append(entry.getKey());
            signStr.append("=");
            signStr.append(entry.getValue());
        }
        // 然后拼接上 秘钥
        signStr.append(ZipString.zipString2Json(MultiSDKUtils.getKey(mContext)));
        // 最后将该 String 字符串进行 md5 加密
        return MD5Util.Md5(signStr.toString()).toLowerCase();
    }

    /**
     * 此处拿到的签名串是 from 加上 common参数 加上 data 内的参数
     * 返回请求的 common 串
     */
    @Override
    protected Map<String, String> getCommonParams(Map<String, String> params) {
        Map<String, String> commonParams = getCommonParamsEx();
        if (params != null) {
            // Caller values replace common ones with the same key; for example, a caller-supplied
            // time overrides the generated one and is what gets signed.
            commonParams.putAll(params);
        }
        signEx(commonParams);
        return commonParams;
    }


    /**
     * 签名计算 公共参数 包括了data 里面的内容
     */
    private void signEx(Map<String, String> params) {
        params.put("sign", sign(params));
    }

    public boolean isActiveBefore() {
        return false;
    }

}
