/*
 * Single shared wrapper over one private SharedPreferences file. initPref creates the instance
 * once, and later calls return that same instance whatever context they pass. Writes use commit,
 * so they complete before returning and report whether they succeeded.
 */
package com.gensee.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The room's settings store (the engine's settings, video size, camera index), kept in
 * SharedPreferences. getIns() is null until initPref has run.
 */
public class RTSharedPref {
    private static RTSharedPref ins;
    private final SharedPreferences sp;

    private RTSharedPref(Context context) {
        // The application context is used so the long-lived singleton holds no Activity.
        sp = context.getApplicationContext().getSharedPreferences("gensee_rt", Context.MODE_PRIVATE);
    }

    public static synchronized RTSharedPref initPref(Context context) {
        // A null context before first initialization leaves ins null, and null is returned.
        if (ins == null && context != null) {
            ins = new RTSharedPref(context);
        }
        return ins;
    }

    public static RTSharedPref getIns() {
        return ins;
    }

    public int getInt(String key, int def) {
        return sp.getInt(key, def);
    }

    public String getString(String key, String def) {
        return sp.getString(key, def);
    }

    public boolean putInt(String key, int value) {
        return sp.edit().putInt(key, value).commit();
    }

    public boolean putString(String key, String value) {
        return sp.edit().putString(key, value).commit();
    }

    public void clear() {
        // Unlike putInt and putString, the commit result is not returned.
        sp.edit().clear().commit();
    }
}
