/*
 * A singleton cache of cloud settings. pullCloudSettings posts work to ThreadPool; that work sends
 * appid and type to "/cloud/settings" and merges the reply's "settings" object into the map, while
 * get reads from the map with a default. Both sides lock on the map. A get that runs before a pull
 * finishes returns the default or an earlier value.
 */
package com.tencent.ysdk.shell;

import com.tencent.ysdk.shell.framework.YSDKCore;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** Pulls the game's cloud settings from the YSDK server (unless cloud pull is off) and keeps them. */
public class CloudSettingsManager {
    private static final CloudSettingsManager instance = new CloudSettingsManager();
    private final Map<String, String> settings = new HashMap<>();

    public static CloudSettingsManager getInstance() {
        return instance;
    }

    public void pullCloudSettings(final int type) {
        // With pulls disabled nothing is sent, and get keeps returning defaults or whatever
        // earlier pulls stored.
        if (!DeviceInfoUtils.isCloudPullEnabled()) {
            return;
        }
        ThreadPool.getInstance().runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                Map<String, String> form = new HashMap<>();
                form.put("appid", YSDKCore.getInstance().getQqAppId());
                form.put("type", String.valueOf(type));
                String body = ServerRequest.post("/cloud/settings", form);
                try {
                    JSONObject json = new JSONObject(body);
                    JSONObject s = json.getJSONObject("settings");
                    // The merge only adds or overwrites keys and never removes them, so settings
                    // the server drops stay in the map.
                    synchronized (settings) {
                        for (Iterator<String> it = s.keys(); it.hasNext(); ) {
                            String k = it.next();
                            settings.put(k, s.getString(k));
                        }
                    }
                } catch (Exception e) {
                    // Any failure to parse, including a missing "settings" object, ends here; keys
                    // merged before the failure stay.
                    Logger.error("YSDK", "cloud settings not read: " + e.getMessage());
                }
            }
        });
    }

    public String get(String key, String def) {
        synchronized (settings) {
            String v = settings.get(key);
            return v == null ? def : v;
        }
    }
}
