/*
 * Stores and reads PersonalInfo objects through a SharedPrefCache named "PERSONAL_INFO_CACHE". The
 * no-argument get, save and clear build the key from the signed-in user's id at call time, so they
 * act on whoever AssistModule reports then. get(key) and put(key) accept any key.
 */
package com.hy.up91.android.edu.cache;

import com.nd.android.lesson.model.PersonalInfo;
import com.nd.hy.android.commons.cache.SharedPrefCache;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.frame.base.AppHolder;

/** Users' profiles kept on the device, under "PERSONAL_INFO_CACHE_" and the user id. */
public final class PersonalInfoCache {

    private PersonalInfoCache() {
    }

    private static SharedPrefCache<String, PersonalInfo> cache() {
        return new SharedPrefCache<>(AppHolder.getContext(), "PERSONAL_INFO_CACHE", PersonalInfo.class);
    }

    private static String currentKey() {
        return "PERSONAL_INFO_CACHE_" + AssistModule.INSTANCE.getUserState().getUserId();
    }

    public static PersonalInfo get(String key) {
        return cache().get(key);
    }

    public static void put(String key, PersonalInfo info) {
        cache().put(key, info);
    }

    /** The signed-in user's profile, or null. */
    public static PersonalInfo get() {
        return get(currentKey());
    }

    public static void save(PersonalInfo info) {
        put(currentKey(), info);
    }

    public static void clear() {
        // This removes the current user's key from the "PERSONAL_INFO_CACHE" preferences file
        // directly, not through the cache object. Mode 0 is MODE_PRIVATE.
        AppHolder.getContext().getSharedPreferences("PERSONAL_INFO_CACHE", 0).edit().remove(currentKey()).apply();
    }
}
