package com.nd.hy.android.hermes.assist;

import android.content.Context;
import android.content.SharedPreferences;

import com.nd.hy.android.hermes.frame.base.AppHolder;

/** The package (exam area) the user studies, kept across runs; and the server's clock. */
public final class AssistConfig {

    private static final AssistConfig INSTANCE = new AssistConfig();
    private static final String PACKAGE_ID = "package_id";

    private AssistConfig() {
    }

    public static AssistConfig getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return AppHolder.getContext().getSharedPreferences("assist_config", Context.MODE_PRIVATE);
    }

    public int getPackageId() {
        return prefs().getInt(PACKAGE_ID, 0);
    }

    public void setPackageId(int packageId) {
        prefs().edit().putInt(PACKAGE_ID, packageId).apply();
    }

    private volatile long serverTimeOffset;

    /** The server's clock (ms), as far as the last server answer told. */
    public long getServerTime() {
        return System.currentTimeMillis() + serverTimeOffset;
    }

    /** Takes the server's time (ms) a server answer carried. */
    public void setServerTime(long serverTime) {
        serverTimeOffset = serverTime - System.currentTimeMillis();
    }

    /** Suffix of setting keys kept apart per package. */
    public String getScopeId() {
        return String.valueOf(getPackageId());
    }
}
