/*
 * Collects six reporting parameters: SDK version, app ID, encrypt type, user ID, and the network
 * type and SSID read through the given Context.
 */
package com.tencent.msdk.dns.core.stat;

import android.content.Context;

import com.tencent.msdk.dns.base.utils.NetworkUtils;
import com.tencent.msdk.dns.core.config.DnsConfig;

import java.util.HashMap;
import java.util.Map;

public final class StatParamsBuilder {

    private Context context;

    public StatParamsBuilder(Context context) {
        this.context = context;
    }

    public Map getParams() {
        // Sized for the six keys put below. Each call builds a fresh map from the current
        // configuration.
        Map map = new HashMap(6);
        map.put("sdk_Version", "3.0.9a");
        map.put("appID", DnsConfig.getAppId());
        map.put("id", DnsConfig.getEncryptType());
        map.put("userID", DnsConfig.getUserId());
        map.put("netType", NetworkUtils.getNetworkType(context));
        map.put("ssid", NetworkUtils.getSsid(context));
        return map;
    }
}
