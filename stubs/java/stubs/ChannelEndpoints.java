/*
 * Stand-in endpoints of the SDK server for the channel (YSDKPlatform) and of the ad-callback server, on
 * the stub server (see StubServer): verify-token (checks the token the YSDK host issued to the open id,
 * registers the channel account, issues a token and the login code "0"), orders, the second-stage
 * charge, funnel tracking, and the ad activation / register / purchase checks. Each answers from what
 * the request carries and from the accounts, tokens and orders it made.
 */
package stubs;

import com.tencent.ysdk.module.user.YSDKLoginManager;

import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class ChannelEndpoints {

    /** Games the ad server knows: gid to ad secret key (the one in assets/multiconfig.properties is there). */
    public static final Map<String, String> AD_KEYS = new ConcurrentHashMap<>();
    /** Game-coin balance per uid (0 unless set). */
    public static final Map<String, Integer> BALANCES = new ConcurrentHashMap<>();
    /** Every request these endpoints took (signed ones only where a sign is asked), as "path params". */
    public static final List<String> REQUESTS = Collections.synchronizedList(new ArrayList<>());

    private static final Map<String, String> uidOfOpenId = new ConcurrentHashMap<>();
    private static final Map<String, String> uidOfToken = new ConcurrentHashMap<>();
    private static final Map<String, JSONObject> orders = new ConcurrentHashMap<>();
    private static final Set<String> registerReported = ConcurrentHashMap.newKeySet();
    private static final Set<String> payReported = ConcurrentHashMap.newKeySet();
    private static final AtomicInteger next = new AtomicInteger(100000);

    static {
        AD_KEYS.put("1001", "belvazo-demo-ad-key");
    }

    private ChannelEndpoints() {
    }

    static void install(StubServer server) {
        server.on("/go/ysdk/verify_token", r -> signed(r, () -> {
            JSONObject body = new JSONObject(r.param("data"));
            String openId = body.optString("puid");
            if (!YSDKLoginManager.isIssued(openId, r.param("token"))) {
                return state(0, "登录校验失败", "");
            }
            String uid = uidOfOpenId.computeIfAbsent(openId, k -> String.valueOf(next.incrementAndGet()));
            String token = UUID.randomUUID().toString().replace("-", "");
            uidOfToken.put(token, uid);
            return state(1, "", new JSONObject().put("uid", uid).put("uname", "ysdk_" + openId).put("token", token)
                    .put("code", "0"));
        }));
        server.on("/go/ysdk/order", r -> signed(r, () -> {
            String uid = uidOfToken.get(String.valueOf(r.param("token")));
            if (uid == null || !uid.equals(r.param("uid"))) {
                return state(0, "请先登录", "");
            }
            int ratio = Integer.parseInt(r.param("dradio"));
            float money = Float.parseFloat(r.param("dmoney"));
            String moid = "M" + next.incrementAndGet();
            String verifyToken = UUID.randomUUID().toString().replace("-", "");
            int cost = Math.round(money * ratio);
            orders.put(moid, new JSONObject().put("uid", uid).put("money", money).put("cost", cost)
                    .put("verifyToken", verifyToken).put("charged", false));
            JSONObject msgExt = new JSONObject().put("balance", BALANCES.getOrDefault(uid, 0)).put("gcradio", ratio)
                    .put("costGameCoins", cost).put("productName", r.param("dpt")).put("zoneid", r.param("dsid"))
                    .put("verifyToken", verifyToken).put("midasPayUrl", server.baseUrl() + "/go/ysdk/pay_second");
            return state(1, "", new JSONObject().put("moid", moid).put("msgExt", msgExt.toString()));
        }));
        server.on("/go/ysdk/pay_second", r -> {
            REQUESTS.add(r.path + " " + r.params);
            JSONObject order = orders.get(String.valueOf(r.param("change_id")));
            if (order == null || !order.getString("verifyToken").equals(r.param("verifyToken"))
                    || !order.getString("uid").equals(uidOfToken.get(String.valueOf(r.param("token"))))) {
                return state(0, "订单校验失败", "");
            }
            if (order.getBoolean("charged") || order.getInt("cost") != Integer.parseInt(r.param("costGameCoins"))) {
                return state(0, "扣款失败", "");
            }
            order.put("charged", true);
            return state(1, "ok", "");
        });
        server.on("/go/ysdk/track", r -> signed(r, () -> state(1, "", "")));
        server.on("/gdt/activeCallback", r -> adSigned(r, "cid,dev,gid,imei,pid,refer,time", () -> state(1, "", "")));
        server.on("/gdt/rlogsCallbackCheck", r -> adSigned(r, "cid,dev,gid,pid,refer,time,uid", () ->
                state(1, "", new JSONObject().put("is_callback",
                        registerReported.add(r.param("gid") + "_" + r.param("uid")) ? 1 : 0))));
        server.on("/gdt/getCbkLimitState/", r -> adSigned(r, "cid,gid,pid,refer,time,uid", () -> {
            JSONObject order = orders.get(String.valueOf(r.param("moid")));
            boolean report = order != null && order.getBoolean("charged") && payReported.add(r.param("moid"));
            return state(1, "", new JSONObject().put("is_callback", report ? 1 : 0)
                    .put("amount", order == null ? 0 : (int) order.getDouble("money")));
        }));
    }

    private interface Answer {
        String get() throws Exception;
    }

    /** SDK server requests carry the common parameters signed with the game's app key. */
    private static String signed(StubServer.Request r, Answer answer) throws Exception {
        String key = BelEndpoints.APP_KEYS.get(String.valueOf(r.param("gid")));
        if (key == null || !BelEndpoints.sign(r.params, key).equals(r.param("sign"))) {
            return state(0, "sign error", "");
        }
        REQUESTS.add(r.path + " " + r.params);
        return answer.get();
    }

    /** Ad-callback requests: md5 of k=v of the named keys in that order, then the ad secret. */
    private static String adSigned(StubServer.Request r, String keys, Answer answer) throws Exception {
        String secret = AD_KEYS.get(String.valueOf(r.param("gid")));
        StringBuilder sb = new StringBuilder();
        for (String k : keys.split(",")) {
            sb.append(k).append('=').append(r.param(k));
        }
        if (secret == null || !md5(sb.append(secret).toString()).equals(r.param("sign"))) {
            return state(0, "sign error", "");
        }
        REQUESTS.add(r.path + " " + r.params);
        return answer.get();
    }

    private static String state(int state, String msg, Object data) throws Exception {
        return new JSONObject().put("state", state).put("msg", msg).put("data", data).toString();
    }

    private static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, d));
    }
}
