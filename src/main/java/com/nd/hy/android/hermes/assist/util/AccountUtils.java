package com.nd.hy.android.hermes.assist.util;

import android.content.Context;

import com.nd.hy.android.commons.cache.SharedPrefCache;

/**
 * The account and password of the last password sign-in, which the login screen (AucLoginActivity)
 * keeps when it succeeds: the account in the "hy_cache_shared" preferences, the password only in
 * memory for this run; null before any.
 */
public final class AccountUtils {

    private static String password;

    private AccountUtils() {
    }

    public static String getAccount(Context context) {
        return cache(context).get("user_last_account");
    }

    public static String getPassword(Context context) {
        return password;
    }

    public static void setPassword(String lastPassword) {
        password = lastPassword;
    }

    private static SharedPrefCache<String, String> cache(Context context) {
        return new SharedPrefCache<>(context, "hy_cache_shared", String.class);
    }
}
