/*
 * Stand-in YSDK server endpoints (YSDK_URL in ysdkconf.ini points at the stub server): the event
 * report, the game's cloud settings and the user's queued messages.
 */
package stubs;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class YsdkEndpoints {
    /** Every event reported, as its form fields. */
    public static final List<Map<String, String>> reports = new CopyOnWriteArrayList<>();
    /** Cloud settings by app id. */
    public static final Map<String, Map<String, String>> settings = new ConcurrentHashMap<>();
    /** Messages waiting for a user, by open id; each is handed out once. */
    public static final Map<String, List<String>> tips = new ConcurrentHashMap<>();

    private YsdkEndpoints() {
    }

    /** The reports of that event so far. */
    public static List<Map<String, String>> reportsOf(String event) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> r : reports) {
            if (event.equals(r.get("event"))) {
                out.add(r);
            }
        }
        return out;
    }

    static void install(StubServer server) {
        server.on("/stat/report", r -> {
            if (r.param("event") == null) {
                return "{\"ret\":1,\"msg\":\"no event\"}";
            }
            reports.add(new HashMap<>(r.params));
            return "{\"ret\":0}";
        });
        server.on("/cloud/settings", r -> {
            Map<String, String> s = settings.getOrDefault(String.valueOf(r.param("appid")), new HashMap<>());
            return new JSONObject().put("ret", 0).put("settings", new JSONObject(s)).toString();
        });
        server.on("/msg/tips", r -> {
            List<String> queued = tips.remove(String.valueOf(r.param("openid")));
            JSONArray msgs = new JSONArray();
            if (queued != null) {
                for (String m : queued) {
                    msgs.put(new JSONObject(m));
                }
            }
            return new JSONObject().put("ret", 0).put("msgs", msgs).toString();
        });
    }
}
