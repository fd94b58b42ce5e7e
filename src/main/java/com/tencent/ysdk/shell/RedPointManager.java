/*
 * Decides whether an icon's red point should show for the current user, and records that it has
 * been seen. The last seen update time is kept in SharedPrefs under the open id joined directly to
 * the icon id. A point shows only while the icon's update time is greater than that stored value.
 */
package com.tencent.ysdk.shell;

import android.text.TextUtils;
import android.util.Log;

public class RedPointManager {

    public static String TAG = "ICON_RedPointMgr";

    public static boolean needShowRedPoint(String iconID, String iconUpdated) {
        Log.d(TAG, "Check need Show RedPoint:");
        String openId = LoginManager.getInstance().getLoginRet().open_id;
        if (TextUtils.isEmpty(openId) || TextUtils.isEmpty(iconID) || TextUtils.isEmpty(iconUpdated)) {
            Log.e(TAG, "param is Empty !");
            return false;
        }
        // Example: with a stored "100", iconUpdated "150" shows the point and "100" does not. A
        // missing entry counts as "0". iconUpdated and the stored value must be decimal longs, or
        // Long.parseLong throws.
        String cacheKey = openId+iconID;
        long cacheTS = Long.parseLong((String) SharedPrefs.get(cacheKey, "0"));
        long msgTS = Long.parseLong(iconUpdated);
        boolean needShow = msgTS > cacheTS;
        Log.d(TAG, "iconID:"+iconID+" ts:"+iconUpdated+" needShow"+needShow);
        return needShow;
    }

    public static void updateState(String iconID, String iconUpdated) {
        Log.d(TAG, "state Update iconID:" + iconID + " ts:" + iconUpdated);
        String openId = LoginManager.getInstance().getLoginRet().open_id;
        if (TextUtils.isEmpty(openId) || TextUtils.isEmpty(iconID) || TextUtils.isEmpty(iconUpdated)) {
            Log.e(TAG, "param is Empty !");
            return;
        }
        String cacheKey = openId+iconID;
        // Stores the new time only when it is newer, so the saved time never moves backwards. The
        // icon and badge are then hidden whenever the inputs are non-empty.
        if (needShowRedPoint(iconID, iconUpdated)) {
            SharedPrefs.put(cacheKey, iconUpdated);
        }
        IconVisibilityHelper.setVisible(iconID, false);
        IconBadgeHelper.setBadgeVisible(iconID, false);
    }
}
