package com.belvazo.msdk;

import android.content.Context;

import com.belvazo.msdk.api.InitBean;
import com.belvazo.msdk.api.MultiSDKUtils;
import com.ralrotia.core.SQResultListener;
import com.belvazo.msdk.api.sdk.YSDKPlatform;

import java.util.Properties;

/**
 * What the game calls: reads the SDK config (multiconfig), creates the channel Platform and hands the
 * game's calls to it. Call init from the game activity's main thread.
 */
public class BelvaZoCore extends BaseBelvaZoCore {
    private static BelvaZoCore instance;

    /**
     * Not synchronized. Call it from the main thread only, so a single instance is created.
     */
    public static BelvaZoCore getInstance() {
        if (instance == null) {
            instance = new BelvaZoCore();
        }
        return instance;
    }

    public void init(Context activity, SQResultListener initListener) {
        // The config is cached after its first read, so later inits reuse it.
        Properties config = MultiSDKUtils.readPropertites(activity, "multiconfig");
        // Debug is 1 only when the property is exactly "1". Missing ids and the key stay null.
        InitBean init = new InitBean(config.getProperty("qqAppId"), config.getProperty("wxAppId"),
                config.getProperty("qqAppKey"), "1".equals(config.getProperty("debug")) ? 1 : 0);
        // Each init replaces the platform, and later calls go to the new one.
        platform = new YSDKPlatform(activity, init, initListener);
        platform.start();
    }
}
