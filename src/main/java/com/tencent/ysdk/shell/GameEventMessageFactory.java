/*
 * The Builder collects the two versions, and build fixes them into an event with a constant name
 * whose data is this JSON text. The data is captured when build runs, so setter calls made later
 * do not change events already built.
 */
package com.tencent.ysdk.shell;

import org.json.JSONObject;

/**
 * Builds the "YSDK init result" event for the cloud client.
 */
public class GameEventMessageFactory {
    public static class Builder {
        private String sdkVersion;
        private String pluginVersion;

        public Builder setSdkVersion(String sdkVersion) {
            this.sdkVersion = sdkVersion;
            return this;
        }

        public Builder setPluginVersion(String pluginVersion) {
            this.pluginVersion = pluginVersion;
            return this;
        }

        public BaseRemoteEvent build() {
            final JSONObject data = new JSONObject();
            try {
                // org.json removes a key whose value is null, so a version that was never set is
                // left out of the data.
                data.put("sdkVersion", sdkVersion).put("pluginVersion", pluginVersion);
            } catch (Exception e) {
                // If put fails, the event is still built with the fields that made it in.
                Logger.error("YSDK.RemoteEvent", e.getMessage());
            }
            return new BaseRemoteEvent() {
                @Override
                public String getEventName() {
                    return "YSDK_INIT_RESULT_EVENT";
                }

                @Override
                public String getData() {
                    return data.toString();
                }
            };
        }
    }
}
