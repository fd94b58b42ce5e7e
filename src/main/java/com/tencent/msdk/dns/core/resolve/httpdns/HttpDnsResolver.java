/*
 * Resolves a domain through an HTTP DNS service. The domain is encrypted with the configured key
 * and placed into a URL from DnsConfig, then fetched with the configured timeout. The first
 * response line is decrypted and parsed into an HttpDnsResponse. The resolve4Inet6 flag selects
 * the https URL builder instead of the http one. Any failure along the way yields the shared empty
 * response instead of an exception.
 */
package com.tencent.msdk.dns.core.resolve.httpdns;

import android.text.TextUtils;

import com.tencent.msdk.dns.base.log.DnsLog;
import com.tencent.msdk.dns.base.utils.CryptoUtils;
import com.tencent.msdk.dns.core.config.DnsConfig;
import com.tencent.msdk.dns.core.resolve.Resolver;
import com.tencent.msdk.dns.core.resolve.result.DnsResponse;
import com.tencent.msdk.dns.core.resolve.result.ResponseParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

public class HttpDnsResolver implements Resolver {

    /**
     * Fixed at construction. True selects getHttpsUrl; false, which the no-argument constructor
     * uses, selects getHttpUrl.
     */
    private final boolean resolve4Inet6;

    public HttpDnsResolver() {
        this(false);
    }

    public HttpDnsResolver(boolean resolve4Inet6) {
        this.resolve4Inet6 = resolve4Inet6;
    }

    @Override
    public DnsResponse resolve(String domain) {
        return queryHttpDns(domain);
    }

    public HttpDnsResponse queryHttpDns(String domain) {
        // An empty domain returns the shared empty response without any network access.
        if (TextUtils.isEmpty(domain)) {
            return HttpDnsResponse.getEmpty();
        }
        DnsLog.d("HttpDns(domain:%s) start.", domain);
        HttpDnsResponse httpDnsResponse;
        String encryptKey = null;
        String httpDnsUrl = null;
        BufferedReader reader = null;
        try {
            encryptKey = DnsConfig.getEncryptKey();
            if (resolve4Inet6) {
                httpDnsUrl = DnsConfig.getHttpsUrl(CryptoUtils.encrypt(domain, encryptKey));
            } else {
                httpDnsUrl = DnsConfig.getHttpUrl(CryptoUtils.encrypt(domain, encryptKey));
            }
            DnsLog.d("httpDnsUrl:%s", httpDnsUrl);
            URL url = new URL(httpDnsUrl);
            URLConnection connection = url.openConnection();
            // The same millisecond value bounds both connecting and each individual read.
            connection.setConnectTimeout(DnsConfig.getTimeout());
            connection.setReadTimeout(DnsConfig.getTimeout());

            InputStream in = connection.getInputStream();
            reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));

            // Only the first line of the body is read and decrypted; any further lines are
            // ignored.
            String line = reader.readLine();
            String httpDnsAns = CryptoUtils.decrypt(line, encryptKey);
            httpDnsResponse =
                    ResponseParser.parseHttpDnsResponse(httpDnsAns, DnsConfig.isEncryptEnabled());
        } catch (Exception e) {
            // Malformed URLs, I/O errors, timeouts and decrypt or parse failures all end here and
            // map to the same empty response.
            httpDnsResponse = HttpDnsResponse.getEmpty();
        } finally {
            // Closing the reader also closes the connection's input stream. A failure while
            // closing is swallowed so it cannot replace the result already computed.
            try {
                if (null != reader) {
                    reader.close();
                }
            } catch (IOException e) {
            }
        }

        return httpDnsResponse;
    }

    @Override
    public String toString() {
        return "HttpDnsImpl{" +
                "mResolve4Inet6=" + resolve4Inet6 +
                '}';
    }
}
