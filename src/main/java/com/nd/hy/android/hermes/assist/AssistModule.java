package com.nd.hy.android.hermes.assist;

import android.content.Context;

import com.nd.hy.android.commons.cache.SharedPrefCache;

/** Holds the user state; it is kept in the app's preferences and restored when the app starts. */
public enum AssistModule {
    INSTANCE;

    private static final String KEY = "user_state";

    private SharedPrefCache<String, UserState> cache;
    private UserState userState = new UserState();

    /** Restores the user state saved by an earlier run. */
    public void init(Context context) {
        cache = new SharedPrefCache<>(context, "assist_user_state", UserState.class);
        UserState saved = cache.get(KEY);
        userState = saved != null ? saved : new UserState();
    }

    public UserState getUserState() {
        return userState;
    }

    /** True while a guest uses the app. */
    public boolean isNoneRegisterState() {
        return userState.isNoneRegister();
    }

    /** Keeps the user state, as changed through its setters, for later runs. */
    public void saveUserState() {
        cache.put(KEY, userState);
    }

    /** Signs out: the state goes back to no user and no course. */
    public void clearUserState() {
        userState = new UserState();
        saveUserState();
    }
}
