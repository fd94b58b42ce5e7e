/*
 * Tests the DNS path: HttpDnsResolver asks the server named by UrlBuilder.server, LocalDnsResolver
 * gives the local answer, and ResultMerger chooses between the two per channel. setUp points the
 * HTTP resolver at StubServer and registers game.example with two addresses, and tearDown sets the
 * encrypt type back to 1. Other tests cover the encrypted exchange, ResponseParser, the timing in
 * StatDnsWrapper and the parameters from StatParamsBuilder.
 */
package com.tencent.msdk.dns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.tencent.msdk.dns.base.DnsException;
import com.tencent.msdk.dns.core.config.DnsConfig;
import com.tencent.msdk.dns.core.config.UrlBuilder;
import com.tencent.msdk.dns.core.resolve.httpdns.HttpDnsResolver;
import com.tencent.msdk.dns.core.resolve.httpdns.HttpDnsResponse;
import com.tencent.msdk.dns.core.resolve.localdns.LocalDnsResolver;
import com.tencent.msdk.dns.core.resolve.localdns.LocalDnsResponse;
import com.tencent.msdk.dns.core.resolve.result.DnsResult;
import com.tencent.msdk.dns.core.resolve.result.ResponseParser;
import com.tencent.msdk.dns.core.resolve.result.ResultMerger;
import com.tencent.msdk.dns.core.stat.StatDnsWrapper;
import com.tencent.msdk.dns.core.stat.StatParamsBuilder;

import java.net.ServerSocket;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import stubs.DnsEndpoints;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HttpDnsTest {

    @Before
    public void setUp() {
        UrlBuilder.server = StubServer.start().host();
        DnsEndpoints.register("game.example", "192.0.2.10", "192.0.2.11");
        DnsConfig.setAppId("x");
        DnsConfig.setTimeout(2000);
    }

    @After
    public void tearDown() {
        // DnsConfig is set through static calls, so the type one test changes is put back before
        // later tests run.
        DnsConfig.setEncryptType("1");
    }

    /**
     * Runs both resolvers on one domain and merges them for the given channel, with null as the
     * fourth argument.
     */
    private static DnsResult resolve(int channel, String domain) {
        return ResultMerger.merge(channel, new LocalDnsResolver().queryLocalDns(domain),
                new HttpDnsResolver().queryHttpDns(domain), null);
    }

    @Test
    public void resolvesThroughHttpDnsThenLocalThenNothing() throws Exception {
        HttpDnsResponse http = new HttpDnsResolver().queryHttpDns("game.example");
        assertEquals("192.0.2.10,192.0.2.11", http.getIpList());
        assertEquals(DnsEndpoints.TTL, http.getTtl());
        // Channel 3 with an HTTP answer takes its first address and its TTL for IPv4.
        DnsResult both = ResultMerger.merge(3, new LocalDnsResolver().queryLocalDns("localhost"), http, null);
        assertEquals("192.0.2.10", both.ipv4Entry.ip);
        assertEquals(DnsEndpoints.TTL, both.ipv4Entry.ttl);

        // Port 0 yields a free port; once the socket closes nothing listens there, so HTTP DNS
        // fails and the merge falls back to the local answer with TTL 0.
        try (ServerSocket s = new ServerSocket(0)) {
            UrlBuilder.server = "127.0.0.1:" + s.getLocalPort(); // closed once the block ends
        }
        DnsResult local = resolve(1, "localhost");
        assertEquals("127.0.0.1", local.ipv4Entry.ip);
        assertEquals(0, local.ipv4Entry.ttl);
        // An unknown domain fails both ways, so the IPv4 part of the result string is 0.
        assertEquals("0", resolve(1, "nosuch.invalid").toString().split(",")[0]);
    }

    @Test
    public void encryptedQueryAndAnswer() {
        // Type 2 encrypts with a shared key; the server's key must match the client's.
        DnsConfig.setEncryptType("2");
        DnsConfig.setEncryptKey("0123456789abcdef");
        DnsEndpoints.key = "0123456789abcdef";
        assertEquals("192.0.2.10", new HttpDnsResolver().queryHttpDns("game.example").getFirstIp());
        assertTrue(DnsEndpoints.ASKED.contains("game.example"));
        // With a different server key the answer cannot be read, and the first IP becomes 0.
        DnsEndpoints.key = "fedcba9876543210";
        assertEquals("0", new HttpDnsResolver().queryHttpDns("game.example").getFirstIp());
    }

    @Test
    public void mergeTakesHttpDnsFirstPerChannel() {
        LocalDnsResponse local = new LocalDnsResponse(new String[]{"198.51.100.1", "2001:db8::1"});
        // The text has the form ips|ttl|clientIp; here the IPv6 entry is dropped from the list.
        HttpDnsResponse http4 = ResponseParser.parseHttpDnsResponse("192.0.2.1,2001:db8::2,192.0.2.2|30|203.0.113.5", false);
        assertEquals("192.0.2.1,192.0.2.2", http4.getIpList());
        assertEquals("203.0.113.5", http4.getClientIp());

        // Channel 1 gives HTTP's first IPv4 and 0 for IPv6; channel 2, with no HTTP IPv6, takes
        // the local IPv6 with TTL 0; channel 3 gives both; channel 0 gives type 0 and nothing.
        assertEquals("192.0.2.1,0", ResultMerger.merge(1, local, http4, null).toString());
        DnsResult v6 = ResultMerger.merge(2, local, http4, null);
        assertEquals("0,2001:db8::1", v6.toString());
        assertEquals(0, v6.ipv6Entry.ttl);
        assertEquals("192.0.2.1,2001:db8::1", ResultMerger.merge(3, local, http4, null).toString());
        DnsResult none = ResultMerger.merge(0, local, http4, null);
        assertEquals(0, none.type);
        assertEquals("0,0", none.toString());
        // Text without that shape parses to first IP 0.
        assertEquals("0", ResponseParser.parseHttpDnsResponse("no answer", false).getFirstIp());
    }

    @Test
    public void statWrapperTimesResolverAndParamsComeFromConfig() throws Exception {
        // Wraps a resolver and records in dnsDelay how long resolve took.
        StatDnsWrapper wrapper = new StatDnsWrapper(new LocalDnsResolver());
        assertEquals("127.0.0.1", ((LocalDnsResponse) wrapper.resolve("localhost")).getIpv4());
        assertTrue(wrapper.dnsDelay >= 0);
        Application app = RuntimeEnvironment.getApplication();
        // A connected Wi-Fi with SSID "home" is set up for the ssid parameter; 6 entries are
        // expected in all.
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("home");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        Map params = new StatParamsBuilder(app).getParams();
        assertEquals(6, params.size());
        assertEquals("x", params.get("appID"));
        assertEquals("1", params.get("id"));
        assertEquals("mobile/home", params.get("netType") + "/" + params.get("ssid"));
        // A null resolver is refused at construction with DnsException.
        try {
            new StatDnsWrapper(null);
            fail();
        } catch (DnsException expected) {
        }
    }
}
