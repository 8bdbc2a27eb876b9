/*
 * Stand-in for ActiveAndroid (not on Maven Central): a row of the table named by the subclass's
 * @Table. save() inserts the row the first time and updates it afterwards.
 */
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.List;

public abstract class Model {

    private Long mId;

    public final void save() {
        ContentValues values = new ContentValues();
        try {
            for (Field f : Cache.columns(getClass())) {
                Values.put(values, Cache.columnName(f), f, f.get(this));
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        String table = Cache.getTableName(getClass());
        if (mId == null) {
            mId = Cache.openDatabase().insert(table, null, values);
        } else {
            Cache.openDatabase().update(table, values, Cache.ID + " = ?", new String[]{mId.toString()});
        }
        Cache.notifyChanged(getClass());
    }

    static <T> T load(Class<T> type, Cursor cursor) throws Exception {
        Constructor<T> constructor = type.getDeclaredConstructor();
        constructor.setAccessible(true);
        // Each load builds a new instance, unlike ActiveAndroid, which hands back the object its
        // cache already holds for that row id.
        T item = constructor.newInstance();
        ((Model) item).mId = cursor.getLong(cursor.getColumnIndexOrThrow(Cache.ID));
        List<Field> fields = Cache.columns(type);
        for (Field f : fields) {
            int index = cursor.getColumnIndex(Cache.columnName(f));
            if (index < 0) {
                continue;
            }
            if (cursor.isNull(index)) {
                if (!f.getType().isPrimitive()) {
                    f.set(item, null);
                }
            } else {
                f.set(item, Values.read(cursor, index, f));
            }
        }
        return item;
    }
}
