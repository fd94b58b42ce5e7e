/*
 * Returns the platform's default trust manager, built from the default TrustManagerFactory
 * algorithm over the system's CA certificates.
 */
package com.tencent.ysdk.shell;

import java.security.KeyStore;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

public class TrustManagers {
    /**
     * The platform's default trust manager (system CA store).
     */
    public static TrustManager getTrustManager() throws Exception {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // Passing a null KeyStore makes the factory load the system default certificates.
        factory.init((KeyStore) null);
        return factory.getTrustManagers()[0];
    }
}
