/*
 * Stand-in for the HTTP DNS server, as endpoint "/d" of the stub server (see StubServer). It answers from
 * the names registered with register(): one line "ip1,ip2|ttl" for a known name, an empty answer for an
 * unknown one. A query carrying "id" (encryption on) has its "dn" and the answer AES/CBC-encrypted with the
 * key set in `key` (hex of 16-byte IV + cipher text). Point the code at it with UrlBuilder.server = host().
 */
package stubs;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class DnsEndpoints {

    public static final int TTL = 60;
    private static final Map<String, String> NAMES = new ConcurrentHashMap<>();
    /** Names asked for, in order (decrypted). */
    public static final List<String> ASKED = new CopyOnWriteArrayList<>();
    /** The key shared with the code (DnsConfig.setEncryptKey) for encrypted queries. */
    public static volatile String key = "";

    private DnsEndpoints() {
    }

    public static void register(String domain, String... ips) {
        NAMES.put(domain, String.join(",", ips));
    }

    static void install(StubServer server) {
        server.on("/d", request -> {
            boolean encrypted = request.param("id") != null;
            String domain = request.param("dn");
            if (domain == null) {
                return null;
            }
            if (encrypted) {
                domain = crypt(Cipher.DECRYPT_MODE, domain);
            }
            ASKED.add(domain);
            String ips = NAMES.get(domain);
            if (ips == null) {
                return "";
            }
            String line = ips + "|" + TTL;
            return encrypted ? crypt(Cipher.ENCRYPT_MODE, line) : line;
        });
    }

    private static String crypt(int mode, String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        SecretKeySpec spec = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES");
        if (mode == Cipher.DECRYPT_MODE) {
            byte[] in = HexFormat.of().parseHex(text);
            cipher.init(mode, spec, new IvParameterSpec(in, 0, 16));
            return new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
        }
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        cipher.init(mode, spec, new IvParameterSpec(iv));
        return HexFormat.of().formatHex(iv) + HexFormat.of().formatHex(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }
}
