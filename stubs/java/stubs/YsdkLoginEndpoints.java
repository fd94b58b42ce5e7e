/*
 * Stand-in for the YSDK server's login endpoints on the stub server (see StubServer): phone
 * one-click login through carrier gateways, SMS login codes and the QQ login check (against the
 * tokens the YSDK host issued); and for the carrier gateways themselves, which hand out a number
 * token for the phone that asks.
 */
package stubs;

import com.tencent.ysdk.module.user.YSDKLoginManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class YsdkLoginEndpoints {
    /** The number this phone has: what the gateways find and the SMS login checks. */
    public static volatile String phone = "13800000000";
    /** Codes texted so far, by phone number: what the user reads on the phone. */
    public static final Map<String, String> textedCodes = new ConcurrentHashMap<>();
    private static final AtomicInteger seq = new AtomicInteger();
    private static final Map<String, String> gatewayTokens = new ConcurrentHashMap<>();
    private static final Set<String> issued = ConcurrentHashMap.newKeySet();
    private static final Map<String, String[]> smsTokens = new ConcurrentHashMap<>();
    private static final Set<String> qqUsers = ConcurrentHashMap.newKeySet();

    private YsdkLoginEndpoints() {
    }

    static void install(StubServer server) {
        server.on("/auth/request", r -> typed(server, r));
        server.on("/gw/cm", YsdkLoginEndpoints::gateway);
        server.on("/gw/ct", YsdkLoginEndpoints::gateway);
        server.on("/auth/phone_sms_send", YsdkLoginEndpoints::smsSend);
        server.on("/auth/phone_sms_verify", YsdkLoginEndpoints::smsVerify);
        server.on("/auth/qq_verify_login", YsdkLoginEndpoints::qqVerify);
    }

    /** Typed requests: 1 gateway-token auth, 2 gateway urls, 3 sign-in with client-fetched tokens. */
    private static String typed(StubServer server, StubServer.Request r) throws Exception {
        String type = r.param("type");
        if ("2".equals(type)) {
            String requestId = "r" + seq.incrementAndGet();
            String gwUrl = server.baseUrl() + "/gw/auth?id=" + requestId;
            issued.add(requestId);
            issued.add(gwUrl);
            JSONArray urls = new JSONArray()
                    .put(new JSONObject().put("url", server.baseUrl() + "/gw/cm").put("channel", "cm"))
                    .put(new JSONObject().put("url", server.baseUrl() + "/gw/ct").put("channel", "ct"));
            return new JSONObject().put("ret", 0).put("urlList", urls).put("gwUrl", gwUrl)
                    .put("requestId", requestId).toString();
        }
        if (("1".equals(type) || "3".equals(type)) && issued.contains(r.param("extraParams"))) {
            String number = numberOf(r.param("params"));
            if (number != null) {
                return signedIn(number, new JSONObject().put("phone", number.substring(0, 3) + "****" + number.substring(7)));
            }
        }
        return fail(104006, "gateway token refused");
    }

    /** A carrier gateway: a fresh token standing for this phone's number. */
    private static String gateway(StubServer.Request r) {
        String token = "gw" + seq.incrementAndGet() + "-" + new Random().nextInt(1 << 20);
        gatewayTokens.put(token, phone);
        return token;
    }

    /** The number behind the first known token of a [{"data": base64 token, "channel"}] list. */
    private static String numberOf(String tokenList) {
        try {
            JSONArray list = new JSONArray(tokenList);
            for (int i = 0; i < list.length(); i++) {
                Object item = list.get(i);
                JSONObject json = item instanceof JSONObject ? (JSONObject) item : new JSONObject(item.toString());
                String token = new String(Base64.getDecoder().decode(json.getString("data")), StandardCharsets.UTF_8);
                if (gatewayTokens.containsKey(token)) {
                    return gatewayTokens.get(token);
                }
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    private static String smsSend(StubServer.Request r) throws Exception {
        String number = r.param("phone");
        if (number == null || !number.matches("1\\d{10}")) {
            return new JSONObject().put("ret", 1).put("status", 104013).put("errorCode", 1).toString();
        }
        String code = String.format("%06d", new Random().nextInt(1000000));
        String smsToken = "st" + seq.incrementAndGet();
        textedCodes.put(number, code);
        smsTokens.put(smsToken, new String[]{number, code, r.param("sessionId")});
        return new JSONObject().put("ret", 0).put("smsToken", smsToken).put("sessionId", r.param("sessionId")).toString();
    }

    private static String smsVerify(StubServer.Request r) throws Exception {
        String[] sent = smsTokens.get(String.valueOf(r.param("smsToken")));
        if (sent == null || !sent[0].equals(r.param("phone")) || !sent[1].equals(r.param("code"))) {
            return fail(104014, "verify code error");
        }
        smsTokens.remove(r.param("smsToken"));
        return signedIn(sent[0], new JSONObject());
    }

    /** A QQ account with the tokens the host issued to it passes; first is 1 the first time its open id is seen. */
    private static String qqVerify(StubServer.Request r) throws Exception {
        String openId = r.param("openid");
        if (!YSDKLoginManager.isIssued(openId, r.param("atk"), r.param("ptk"))) {
            return fail(1002, "qq token invalid");
        }
        String channel = isEmpty(r.param("regChannel")) ? r.param("channel") : r.param("regChannel");
        return new JSONObject().put("ret", 0).put("flag", 0).put("first", qqUsers.add(openId) ? 1 : 0)
                .put("regChannel", channel == null ? "" : channel).put("pf", "qq_m_qq-" + channel)
                .put("pfKey", Integer.toHexString((openId + channel).hashCode())).put("nick_name", "QQ" + openId)
                .put("judgeLoginData", "{}").toString();
    }

    private static String signedIn(String number, JSONObject reply) throws Exception {
        long now = System.currentTimeMillis() / 1000;
        int n = seq.incrementAndGet();
        return reply.put("ret", 0).put("flag", 0).put("openid", "ph" + Integer.toHexString(number.hashCode()))
                .put("access_token", "at" + n).put("refresh_token", "rt" + n)
                .put("access_token_expire", now + 7200).put("refresh_token_expire", now + 30 * 86400L).toString();
    }

    private static String fail(int flag, String msg) throws Exception {
        return new JSONObject().put("ret", 1).put("flag", flag).put("msg", msg).toString();
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
