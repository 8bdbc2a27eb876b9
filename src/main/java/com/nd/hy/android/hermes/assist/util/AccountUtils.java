package com.nd.hy.android.hermes.assist.util;

import android.content.Context;

<<<<<<< HEAD
import com.nd.smartcan.accountclient.CurrentUser;
import com.nd.smartcan.accountclient.UCManager;

/** The signed-in account's credentials as the device keeps them. */
=======
import com.nd.hy.android.commons.cache.SharedPrefCache;

/**
 * The account and password of the last password sign-in, which the login screen (AucLoginActivity)
 * keeps in the "hy_cache_shared" preferences when it succeeds; null before any.
 */
>>>>>>> gaps
public final class AccountUtils {

    private AccountUtils() {
    }

<<<<<<< HEAD
    /** The signed-in account's name, or null when signed out. */
    public static String getAccount(Context context) {
        CurrentUser user = UCManager.getInstance().getCurrentUser();
        return user == null ? null : user.getAccount();
    }

    /** The account's password; the device keeps none (only the sign-in token), so null. */
    public static String getPassword(Context context) {
        return null;
=======
    public static String getAccount(Context context) {
        return cache(context).get("user_last_account");
    }

    public static String getPassword(Context context) {
        return cache(context).get("user_last_password");
    }

    private static SharedPrefCache<String, String> cache(Context context) {
        return new SharedPrefCache<>(context, "hy_cache_shared", String.class);
>>>>>>> gaps
    }
}
