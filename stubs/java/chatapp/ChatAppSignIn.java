/*
 * Stand-in for the chat app's (WeChat's) sign-in, which can't be had here: it signs in the user its
 * setting names and hands out one-time auth codes, which the account server stand-in swaps for that
 * user. With no user set it refuses.
 */
package chatapp;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class ChatAppSignIn {

    public interface Callback {
        void onCode(String code);

        void onError(int code, String msg);
    }

    /** The chat-app user signed in on this device; null refuses every sign-in. */
    public static volatile String signedInUser;

    private static final Map<String, String> codes = new ConcurrentHashMap<>();

    private ChatAppSignIn() {
    }

    public static void authorize(String appId, Callback callback) {
        String user = signedInUser;
        if (user == null) {
            callback.onError(-4, "用户拒绝授权");
            return;
        }
        String code = UUID.randomUUID().toString().replace("-", "");
        codes.put(code, appId + "/" + user);
        callback.onCode(code);
    }

    /** The user a code was issued for (once), or null. */
    public static String userOfCode(String appId, String code) {
        String entry = code == null ? null : codes.remove(code);
        return entry != null && entry.startsWith(appId + "/") ? entry.substring(appId.length() + 1) : null;
    }
}
