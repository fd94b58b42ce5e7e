package com.tencent.msdk.dns.core.config;

/**
 * 远程配置来源 (由接入方实现并通过 DnsConfig.setRemoteConfigProvider 传入)
 */
public interface IRemoteConfigProvider {

    /**
     * @return 解析通道, 有效值见 DnsConfig.isValidChannel
     */
    int getDnsChannel();
}
