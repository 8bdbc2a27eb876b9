package com.nd.hy.android.hermes.assist.util;

import android.content.Context;

import com.nd.smartcan.accountclient.CurrentUser;
import com.nd.smartcan.accountclient.UCManager;

/** The signed-in account's credentials as the device keeps them. */
public final class AccountUtils {

    private AccountUtils() {
    }

    /** The signed-in account's name, or null when signed out. */
    public static String getAccount(Context context) {
        CurrentUser user = UCManager.getInstance().getCurrentUser();
        return user == null ? null : user.getAccount();
    }

    /** The account's password; the device keeps none (only the sign-in token), so null. */
    public static String getPassword(Context context) {
        return null;
    }
}
