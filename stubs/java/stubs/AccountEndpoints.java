/*
 * Stand-in endpoints of the game's account server (INewUrl.HOST: /sdk/..., /pay) on the stub server
 * (see StubServer): SDK config, login from the accounts it registered, one-click registration,
 * QQ / chat-app login, anti-addiction config, service page, articles, gifts with their icon and card codes,
 * and the pay page, which answers unpaid unless a test's own call sets the order paid.
 * Signed requests are checked like BelEndpoints; replies are {"state","msg","data"}.
 */
package stubs;

import chatapp.ChatAppSignIn;
import com.tencent.tauth.Tencent;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class AccountEndpoints {

    static final class Account {
        final String uid, uname, pwd;
        String token, oauthToken;
        final Map<String, String> cards = new HashMap<>();

        Account(String uid, String uname, String pwd) {
            this.uid = uid;
            this.uname = uname;
            this.pwd = pwd;
        }
    }

    /** The SDK config handed out by /sdk/init; a test may change it. */
    public static final Map<String, String> CONFIG = new ConcurrentHashMap<>();
    /** Per game (gid): "1" when its SDK reports its events to analytics; a test may change it. */
    public static final Map<String, String> TRACK = new ConcurrentHashMap<>();
    /** Gifts by resid: stock left. */
    public static final Map<String, Integer> STOCK = new ConcurrentHashMap<>();

    private static final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private static final Map<String, Account> byToken = new ConcurrentHashMap<>();
    private static final Map<String, Account> byOauth = new ConcurrentHashMap<>();
    private static final Set<String> paid = ConcurrentHashMap.newKeySet();
    private static final AtomicInteger ids = new AtomicInteger(10000);
    private static final Random random = new Random();
    /** The gifts' icon: a 1x1 BMP, every byte below 0x80, so the text answer carries it unchanged. */
    private static final String ICON = new String(new char[] {'B', 'M', 58, 0, 0, 0, 0, 0, 0, 0, 54, 0, 0, 0, 40, 0, 0,
            0, 1, 0, 0, 0, 1, 0, 0, 0, 1, 0, 24, 0, 0, 0, 0, 0, 4, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 127, 0});

    static {
        String[] on = {"float_user", "float_card", "float_bbs", "float_gl", "float_help", "float_change", "float_shot",
                "qq_button", "wx_button"};
        for (String key : on) {
            CONFIG.put(key, "1");
        }
        CONFIG.put("float_red", "0");
        CONFIG.put("qq_appid", "1000001");
        CONFIG.put("wx_appid", "wx1000001");
        TRACK.put("1001", "1");
        STOCK.put("g1", 5);
        STOCK.put("g2", 0);
    }

    private AccountEndpoints() {
    }

    /** A test's own call: the order doid counts as paid from now on. */
    public static void setPaid(String doid) {
        paid.add(doid);
    }

    static void install(StubServer server) {
        server.on("/sdk/init", r -> signed(r, () -> {
            JSONObject data = new JSONObject(CONFIG);
            data.put("pay_url", "http://" + r.host + "/pay").put("help_url", "http://" + r.host + "/help")
                    .put("track_enable", TRACK.getOrDefault(String.valueOf(r.param("gid")), "0"));
            return ok(data);
        }));
        server.on("/sdk/login", r -> signed(r, () -> {
            Account a = accounts.get(String.valueOf(r.param("uname")));
            if (a == null || !a.pwd.equals(r.param("pwd"))) {
                return fail("帐号或密码错误");
            }
            return ok(login(a));
        }));
        server.on("/sdk/reg", r -> signed(r, () -> {
            String uid = String.valueOf(ids.incrementAndGet());
            Account a = new Account(uid, "sq" + uid, String.valueOf(100000 + random.nextInt(900000)));
            accounts.put(a.uname, a);
            return ok(login(a).put("pwd", a.pwd));
        }));
        server.on("/sdk/oauth", r -> signed(r, () -> oauth(r)));
        server.on("/sdk/user_config", r -> signed(r, () -> {
            Account a = byToken.get(String.valueOf(r.param("token")));
            return a == null ? fail("登录已失效") : ok(new JSONObject().put("uid", a.uid).put("adult", 0)
                    .put("minutes", 90).toString());
        }));
        server.on("/sdk/service", r -> signed(r, () -> ok(new JSONObject()
                .put("list", new JSONArray().put(link("在线客服", "http://" + r.host + "/kf")).put(link("客服电话", "tel:400000000")))
                .put("xw", article("xw", 1)).put("gl", article("gl", 1)).put("lb", gift(r, "g1")))));
        server.on("/sdk/arts", r -> signed(r, () -> {
            int page = Integer.parseInt(r.param("page")), size = Integer.parseInt(r.param("size"));
            JSONArray list = new JSONArray();
            for (int i = (page - 1) * size + 1; i <= Math.min(page * size, 15); i++) {
                list.put(article(r.param("type"), i));
            }
            return ok(list);
        }));
        server.on("/sdk/gifts", r -> signed(r, () -> new JSONObject().put("state", 1).put("msg", "")
                .put("data", new JSONArray().put(gift(r, "g1")).put(gift(r, "g2"))).toString()));
        server.on("/gift_icon.bmp", r -> ICON);
        server.on("/sdk/gift_card", r -> signed(r, () -> giftCard(r)));
        server.on("/pay", r -> {
            String doid = String.valueOf(r.param("doid"));
            boolean ok = byToken.containsKey(String.valueOf(r.param("token"))) && paid.contains(doid);
            return "<html><body>" + (ok ? "支付成功" : "未支付") + "<script>window.fee&&fee.enClose(\""
                    + (ok ? "1" : "0") + "\",\"" + doid.replace("\"", "") + "\")</script></body></html>";
        });
    }

    interface Answer {
        String get() throws Exception;
    }

    private static String signed(StubServer.Request r, Answer answer) throws Exception {
        String key = BelEndpoints.APP_KEYS.get(String.valueOf(r.param("gid")));
        if (key == null || !BelEndpoints.sign(r.params, key).equals(r.param("sign"))) {
            return fail("sign error");
        }
        return answer.get();
    }

    private static String ok(Object data) throws Exception {
        return new JSONObject().put("state", 1).put("msg", "").put("data", data).toString();
    }

    private static String fail(String msg) throws Exception {
        return new JSONObject().put("state", 0).put("msg", msg).toString();
    }

    private static JSONObject login(Account a) throws Exception {
        if (a.token != null) {
            byToken.remove(a.token);
        }
        a.token = "t" + Long.toHexString(random.nextLong());
        byToken.put(a.token, a);
        return new JSONObject().put("uid", a.uid).put("uname", a.uname).put("token", a.token).put("bp", "")
                .put("bm", "").put("nurl", "").put("beta", JSONObject.NULL);
    }

    /**
     * QQ: open id and the token the QQ sign-in issued to it; chat app: a one-time auth code; again
     * later: the open id and token given before.
     */
    private static String oauth(StubServer.Request r) throws Exception {
        String type = r.param("type"), openid = r.param("openid"), token = r.param("access_token");
        if ("weixin".equals(type) && r.param("code") != null && !r.param("code").isEmpty()) {
            String user = ChatAppSignIn.userOfCode(r.param("appid"), r.param("code"));
            if (user == null) {
                return fail("授权码无效");
            }
            openid = "wx-" + user;
            token = null;
        }
        Account a = null;
        if (openid != null && !openid.isEmpty()) {
            a = byOauth.get(type + ":" + openid);
            boolean notIssued = "qq".equals(type) && !Tencent.isIssued(openid, token);
            if (notIssued || (a != null && token != null && !token.equals(a.oauthToken))) {
                return fail("授权已失效，请重新登录");
            }
        } else if (token != null && !token.isEmpty()) {
            for (Account o : byOauth.values()) {
                a = token.equals(o.oauthToken) && o.uname.startsWith(type + "_") ? o : a;
            }
        }
        if (a == null && (openid == null || openid.isEmpty() || (token == null && !"weixin".equals(type)))) {
            return fail("授权已失效，请重新登录");
        }
        if (a == null) {
            String uid = String.valueOf(ids.incrementAndGet());
            a = new Account(uid, type + "_" + openid, "");
            a.oauthToken = token != null ? token : "at" + Long.toHexString(random.nextLong());
            byOauth.put(type + ":" + openid, a);
        }
        String info = new JSONObject().put("nick", a.uname).put("openid", openid == null ? "" : openid)
                .put("access_token", a.oauthToken).put("refresh_token", "rt" + a.uid).toString();
        return ok(login(a).put("oauthinfo", info));
    }

    private static String giftCard(StubServer.Request r) throws Exception {
        Account a = byToken.get(String.valueOf(r.param("token")));
        String resid = String.valueOf(r.param("resid"));
        if (a == null) {
            return fail("请先登录");
        }
        if (!a.cards.containsKey(resid)) {
            Integer stock = STOCK.get(resid);
            if (stock == null || stock <= 0) {
                return fail("礼包已被领完");
            }
            STOCK.put(resid, stock - 1);
            a.cards.put(resid, resid.toUpperCase() + "-" + Long.toHexString(random.nextLong()).toUpperCase());
        }
        return ok(new JSONObject().put("card", a.cards.get(resid)));
    }

    private static JSONObject link(String name, String url) throws Exception {
        return new JSONObject().put("name", name).put("time", "").put("url", url);
    }

    private static JSONObject article(String type, int n) throws Exception {
        return link(("gl".equals(type) ? "攻略" : "新闻") + n, "https://sdk.gamesdk.example/" + type + "/" + n)
                .put("summary", "第" + n + "篇").put("time", "2024-01-" + (10 + n % 20));
    }

    private static JSONObject gift(StubServer.Request r, String resid) throws Exception {
        return new JSONObject().put("name", "礼包" + resid).put("gt", "长期有效").put("cnt", 5).put("stock", STOCK.get(resid))
                .put("resid", resid).put("icon", "http://" + r.host + "/gift_icon.bmp").put("desc", "新手礼包");
    }
}
