/*
 * Stores the sign-in method as an int in a private preferences file and reads it back with -1 as
 * the default. Writes use apply(), so they return before the value reaches disk.
 */
package com.hy.up91.android.edu.service.auth;

import android.content.Context;

import com.nd.hy.android.hermes.frame.base.AppHolder;

/** Keeps how the signed-in user signed in (a LoginSolutionType ordinal, -1 when signed out). */
public enum AuthProvider {
    INSTANCE;

    private static final String KEY = "login_solution_type";

    /**
     * The preferences are looked up on every call, using the application context held by
     * AppHolder.
     */
    private android.content.SharedPreferences prefs() {
        return AppHolder.getContext().getSharedPreferences("auth_provider", Context.MODE_PRIVATE);
    }

    public void setLoginSolutionType(int type) {
        prefs().edit().putInt(KEY, type).apply();
    }

    public int getLoginSolutionType() {
        // A value that was never stored, or was removed by cleanLoginSolutionType, reads as -1.
        return prefs().getInt(KEY, -1);
    }

    public void cleanLoginSolutionType() {
        prefs().edit().remove(KEY).apply();
    }
}
