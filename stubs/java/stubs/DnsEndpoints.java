/* Stand-in HTTP DNS server endpoints on the stub server (see StubServer). */
package stubs;

final class DnsEndpoints {
    private DnsEndpoints() {
    }

    static void install(StubServer server) {
    }
}
