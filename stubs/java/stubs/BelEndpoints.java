/*
 * Stand-in config server endpoints of the game's account/config server (*.gamesdk.example/go/cfg/...)
 * on the stub server (see StubServer). Checks each request's sign against the app key of its gid and
 * answers {"state","msg","data"}.
 */
package stubs;

import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

public final class BelEndpoints {

    /** Games the server knows: gid to app key (the one in assets/multiconfig.properties is there). */
    public static final Map<String, String> APP_KEYS = new ConcurrentHashMap<>();

    static {
        APP_KEYS.put("1001", "belvazo-demo-app-key");
    }

    /** The last request answered. */
    public static volatile StubServer.Request last;

    private BelEndpoints() {
    }

    static void install(StubServer server) {
        server.on("/go/cfg/user_protocol", r -> reply(r, new JSONObject()
                .put("title", "用户协议")
                .put("url", "https://gamesdk.example/uagree/main.html?gid=" + r.param("gid"))
                .put("from", r.param("from"))));
        server.on("/go/cfg/sdk_permission", r -> reply(r, new JSONObject()
                .put("desc", "存储权限用于保存帐号；电话权限用于识别设备。")
                .put("gid", r.param("gid"))));
        server.on("/go/cfg/age_appropriate_conf", r -> reply(r, new JSONObject()
                .put("age", "12+")
                .put("gid", r.param("gid"))
                .put("version", r.param("version"))));
    }

    private static String reply(StubServer.Request r, JSONObject data) throws Exception {
        last = r;
        String key = APP_KEYS.get(String.valueOf(r.param("gid")));
        if (key == null || !sign(r.params, key).equals(r.param("sign"))) {
            return new JSONObject().put("state", 0).put("msg", "sign error").put("data", "").toString();
        }
        return new JSONObject().put("state", 1).put("msg", "ok").put("data", data).toString();
    }

    /** md5 over k=v of every param but sign, keys in ASCII order, then the key; lower hex. */
    public static String sign(Map<String, String> params, String key) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (!"sign".equals(e.getKey())) {
                sb.append(e.getKey()).append('=').append(e.getValue());
            }
        }
        byte[] md5 = MessageDigest.getInstance("MD5").digest(sb.append(key).toString().getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, md5));
    }
}
