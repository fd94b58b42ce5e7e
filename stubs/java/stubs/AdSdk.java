/*
 * Stand-in for the ad-conversion SDK behind GDTEventManager: keeps its parameters and each action it is
 * handed (START_APP, REGISTER, PURCHASE with their params) so a run can read them back.
 */
package stubs;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AdSdk {
    public static volatile String actionSetId;
    public static volatile String secretKey;
    /** Each action as "TYPE" or "TYPE {params}". */
    public static final List<String> actions = Collections.synchronizedList(new ArrayList<>());

    private AdSdk() {
    }

    public static void init(Context context, String userActionSetId, String appSecretKey) {
        actionSetId = userActionSetId;
        secretKey = appSecretKey;
    }

    public static void logAction(String type, JSONObject params) {
        if (actionSetId == null) {
            return;
        }
        actions.add(params == null ? type : type + " " + params);
    }
}
