/*
 * Keeps the chosen package id in the private "assist_config" preferences. A single shared instance
 * reads and writes them on each call.
 */
package com.nd.hy.android.hermes.assist;

import android.content.Context;
import android.content.SharedPreferences;

import com.nd.hy.android.hermes.frame.base.AppHolder;

/** The package (exam area) the user studies; kept across runs. */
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
        // 0 when no package was ever stored.
        return prefs().getInt(PACKAGE_ID, 0);
    }

    public void setPackageId(int packageId) {
        // apply writes to disk in the background, and the next read sees the new value at once.
        prefs().edit().putInt(PACKAGE_ID, packageId).apply();
    }

    /** Suffix of setting keys kept apart per package. */
    public String getScopeId() {
        // For package 12 the suffix is "12". With nothing stored it is "0".
        return String.valueOf(getPackageId());
    }
}
