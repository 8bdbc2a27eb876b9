package com.nd.hy.android.hermes.assist.cache;

import com.nd.hy.android.commons.cache.SharedPrefCache;
import com.nd.hy.android.hermes.assist.model.SettingInfo;
import com.nd.hy.android.hermes.frame.base.AppHolder;

/** The user's settings (video on mobile data, downloads, screen on, reminders), kept per key. */
public final class SettingCache {

    private SettingCache() {
    }

    private static SharedPrefCache<String, SettingInfo> cache() {
        return new SharedPrefCache<>(AppHolder.getContext(), "assist_settings", SettingInfo.class);
    }

    /** The settings kept under the key, or null when none were kept. */
    public static SettingInfo getSettingInfo(String key) {
        return cache().get(key);
    }

    public static void saveSettingInfo(String key, SettingInfo info) {
        cache().put(key, info);
    }
}
