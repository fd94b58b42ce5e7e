/*
 * Static per-icon flags, synchronized on the class; an icon that was never set counts as visible,
 * and only a stored false hides it.
 */
package com.tencent.ysdk.shell;

import java.util.HashMap;
import java.util.Map;

/** Whether each floating-window icon shows. */
public class IconVisibilityHelper {
    private static final Map<String, Boolean> visible = new HashMap<>();

    public static synchronized void setVisible(String iconId, boolean show) {
        visible.put(iconId, show);
    }

    public static synchronized boolean isVisible(String iconId) {
        return !Boolean.FALSE.equals(visible.get(iconId));
    }
}
