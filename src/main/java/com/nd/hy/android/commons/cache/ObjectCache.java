package com.nd.hy.android.commons.cache;

import android.content.Context;

import java.io.File;
import java.io.IOException;

/** Objects kept as JSON files, one per key, in a directory of the given name under the app's files. */
public class ObjectCache<K, V> {

    private final File dir;
    private final Class<V> type;

    public ObjectCache(Context context, String name, Class<V> type) {
        this.dir = new File(context.getFilesDir(), name);
        this.type = type;
    }

    private File file(K key) {
        return new File(dir, String.valueOf(key).replace('/', '_') + ".json");
    }

    /** The stored object, or null when there is none. */
    public V get(K key) {
        File file = file(key);
        if (!file.isFile()) {
            return null;
        }
        try {
            return SharedPrefCache.MAPPER.readValue(file, type);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void put(K key, V value) {
        dir.mkdirs();
        try {
            SharedPrefCache.MAPPER.writeValue(file(key), value);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void remove(K key) {
        file(key).delete();
    }
}
