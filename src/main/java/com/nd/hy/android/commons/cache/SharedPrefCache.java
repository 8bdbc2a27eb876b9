/*
 * Caches values of one class as JSON strings in a private SharedPreferences file, one entry per
 * key. get reads and parses an entry with the shared Jackson mapper, and put serializes and stores
 * it; Jackson failures surface as IllegalStateException.
 */
package com.nd.hy.android.commons.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

/** Values kept as JSON in the SharedPreferences file of the given name, one entry per key. */
public class SharedPrefCache<K, V> {

    /**
     * Shared with ObjectCache; unknown JSON properties are skipped, so entries written from a
     * class with extra fields still parse.
     */
    static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private final SharedPreferences prefs;
    private final Class<V> type;

    public SharedPrefCache(Context context, String name, Class<V> type) {
        this.prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        this.type = type;
    }

    /** The stored value, or null when there is none. */
    public V get(K key) {
        // Keys go through String.valueOf, so the key 1 and the key "1" share an entry, and a null
        // key is stored as "null".
        String json = prefs.getString(String.valueOf(key), null);
        if (json == null) {
            return null;
        }
        try {
            return MAPPER.readValue(json, type);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void put(K key, V value) {
        try {
            prefs.edit().putString(String.valueOf(key), MAPPER.writeValueAsString(value)).apply();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
