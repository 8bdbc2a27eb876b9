package com.nd.hy.android.hermes.assist.cache;

import android.content.Context;

import com.nd.hy.android.hermes.frame.base.AppHolder;

/** Small values kept by key across runs. */
public final class KeyValueCache {

    private KeyValueCache() {
    }

    /** The number kept under the key, 0 when none is. */
    public static int getInt(String key) {
        return AppHolder.getContext().getSharedPreferences("assist_key_value", Context.MODE_PRIVATE).getInt(key, 0);
    }
}
