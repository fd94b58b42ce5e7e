/*
 * Static per-icon flags, synchronized on the class; an icon that was never set has no badge,
 * because only a stored true counts.
 */
package com.tencent.ysdk.shell;

import java.util.HashMap;
import java.util.Map;

/** Whether each floating-window icon carries its badge. */
public class IconBadgeHelper {
    private static final Map<String, Boolean> badges = new HashMap<>();

    public static synchronized void setBadgeVisible(String iconId, boolean show) {
        badges.put(iconId, show);
    }

    public static synchronized boolean isBadgeVisible(String iconId) {
        return Boolean.TRUE.equals(badges.get(iconId));
    }
}
