/*
 * Stand-in for the native cloud-game connector (libcgsdk-loader) behind CgSdk's native methods: a
 * Robolectric shadow, registered in src/test/resources/robolectric.properties, so every run has it.
 * It keeps the notifier handed to nativeInit and answers through its onNotify; it records what the game
 * sends; it is not in a cloud game unless its setting says so; pay always answers unpaid.
 */
package stubs;

import android.os.Build;

import com.tencent.gamematrixsdk.CgSdk;

import org.json.JSONObject;
import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Implements(CgSdk.class)
public class CloudGameHost {

    /** The setting: whether the game runs inside a cloud game. */
    public static boolean inCloudGame;
    /** What the game sent to the host, as "method:argument". */
    public static final List<String> sent = new ArrayList<>();

    private static Object notifier;
    private static final Map<String, String> props = new HashMap<>();
    private static boolean payReady;

    /** Hands one notification to the game, as the host does. */
    public static void notify(String cmd, JSONObject data) throws Exception {
        push(new JSONObject().put("cmd", cmd).put("data", data).toString());
    }

    public static void push(String json) throws Exception {
        if (notifier == null) {
            throw new IllegalStateException("CgSdk.init() has not handed a notifier");
        }
        Method onNotify = notifier.getClass().getMethod("onNotify", String.class);
        onNotify.setAccessible(true);
        onNotify.invoke(notifier, json);
    }

    /** Back to a fresh host (a test calls it first: shadows of this kind get no automatic reset). */
    public static void reset() {
        inCloudGame = false;
        notifier = null;
        payReady = false;
        sent.clear();
        props.clear();
    }

    @Implementation
    protected static void nativeInit(@ClassName("com.tencent.gamematrixsdk.CgSdk$JavaNotifier") Object javaNotifier) {
        notifier = javaNotifier;
    }

    @Implementation
    protected static void nativeUnInit() {
        notifier = null;
    }

    @Implementation
    protected static void nativeSetProp(String key, String value) {
        props.put(key, value);
    }

    @Implementation
    protected static String nativeGetProp(String key) {
        return props.get(key);
    }

    @Implementation
    protected static String nativeGetVersion() {
        return "stand-in-1.0";
    }

    @Implementation
    protected static boolean nativeIsCloudGameEnv() {
        return inCloudGame;
    }

    @Implementation
    protected static void nativeSendMessage(String data) {
        sent.add("sendMessage:" + data);
    }

    @Implementation
    protected static void nativeSendGameEvent(String data) {
        sent.add("sendGameEvent:" + data);
    }

    @Implementation
    protected static void nativeGetDeviceInfoAsync() throws Exception {
        if (notifier != null) {
            notify("CGSDK_GET_DEVICE_INFO_RESPONSE", new JSONObject().put("type", Build.MODEL).put("extra", Build.VERSION.RELEASE));
        }
    }

    /** Signs in only inside a cloud game; the answer follows as a notification. */
    @Implementation
    protected static boolean nativeLoginWith(String data) throws Exception {
        sent.add("loginWith:" + data);
        if (notifier != null) {
            notify("CGSDK_LOGIN_RESPONSE", new JSONObject().put("ret", inCloudGame ? 0 : -1).put("request", data));
        }
        return inCloudGame;
    }

    @Implementation
    protected static void nativeInitMidasPay(String userId, String userKey, String zoneId, String acctType, String env) {
        sent.add("initMidasPay:" + userId + "," + zoneId + "," + acctType + "," + env);
        payReady = userId != null && userKey != null;
    }

    /** Never pays: the answer says unpaid, or not set up when initMidasPay had no account. */
    @Implementation
    protected static void nativeStartMidasPay(String param) throws Exception {
        sent.add("startMidasPay:" + param);
        if (notifier != null) {
            notify("CGSDK_MIDAS_PAY_RESPONSE", new JSONObject().put("ret", payReady ? -1 : -2)
                    .put("msg", payReady ? "unpaid" : "pay not initialised").put("param", param));
        }
    }

    @Implementation
    protected static void nativeLaunchMidasPay(String hostAddr, String servAddr) {
        sent.add("launchMidasPay:" + hostAddr + "," + servAddr);
    }

    @Implementation
    protected static void nativeLaunchMidasNet(String net) {
        sent.add("launchMidasNet:" + net);
    }
}
