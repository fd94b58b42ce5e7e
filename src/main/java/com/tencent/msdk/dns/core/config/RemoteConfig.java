/*
 * Reads the DNS channel from the integrator's provider and falls back to 0 when there is no
 * provider or the channel is invalid.
 */
package com.tencent.msdk.dns.core.config;

final class RemoteConfig {

    private static volatile IRemoteConfigProvider provider;

    static void setProvider(IRemoteConfigProvider remoteConfigProvider) {
        provider = remoteConfigProvider;
    }

    static int getDnsChannel() {
        // The volatile field is read once, so a concurrent setProvider(null) cannot clear it
        // between the check and the call.
        IRemoteConfigProvider p = provider;
        if (null == p) {
            return 0;
        }
        int channel = p.getDnsChannel();
        return DnsConfig.isValidChannel(channel) ? channel : 0;
    }
}
