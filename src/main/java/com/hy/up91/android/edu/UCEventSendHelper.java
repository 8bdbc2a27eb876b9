package com.hy.up91.android.edu;

import android.content.Context;

import com.nd.hy.android.commons.bus.EventBus;

/** Tells the app's screens that the signed-in account changed or signed out (bus events). */
public final class UCEventSendHelper {

    public static final String ACCOUNT_CHANGED = "UC_ACCOUNT_CHANGED";
    public static final String LOGOUT = "UC_LOGOUT";

    private UCEventSendHelper() {
    }

    public static void notifyAccountChanged(Context context) {
        EventBus.post(ACCOUNT_CHANGED);
    }

    public static void sendLogoutEvent(Context context) {
        EventBus.post(LOGOUT);
    }
}
