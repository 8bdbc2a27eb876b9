package com.nd.hy.android.hermes.assist.util;

import android.content.Context;

import com.nd.hy.android.commons.cache.SharedPrefCache;

/**
 * The account and password of the last password sign-in, which the login screen (AucLoginActivity)
 * keeps in the "hy_cache_shared" preferences when it succeeds; null before any.
 */
public final class AccountUtils {

    private AccountUtils() {
    }

    public static String getAccount(Context context) {
        return cache(context).get("user_last_account");
    }

    public static String getPassword(Context context) {
        return cache(context).get("user_last_password");
    }

    private static SharedPrefCache<String, String> cache(Context context) {
        return new SharedPrefCache<>(context, "hy_cache_shared", String.class);
    }
}
