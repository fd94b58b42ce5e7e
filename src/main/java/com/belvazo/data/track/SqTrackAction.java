package com.belvazo.data.track;

import java.util.Locale;

/** Tracked events; the event name is the constant's name in lower case. */
public enum SqTrackAction {
    CLICK_SERVER_LIST,
    CLICK_HELP_MENU,
    CLICK_FLOAT_VIEW,
    CLICK_CHANGE_ACCOUNT_IN_AUTO_LOGIN_VIEW,
    SHOW_AUTO_LOGIN_VIEW,
    AUTO_LOGIN_SUCCESS,
    ENTER_PAY_VIEW;

    public String getEvent() {
        // Locale.ROOT keeps the result the same on every device locale. For example,
        // CLICK_SERVER_LIST gives "click_server_list". Renaming a constant therefore renames its
        // event.
        return name().toLowerCase(Locale.ROOT);
    }
}
