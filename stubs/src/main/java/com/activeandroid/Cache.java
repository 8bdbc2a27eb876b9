/*
 * Stand-in for ActiveAndroid (not on Maven Central): holds the database and each Model class's
 * table. A table is created on first use from the class's @Column fields; every write announces
 * the change through the ContentResolver on content://<package>/<table>.
 */
package com.activeandroid;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Cache {

    static final String ID = "Id";
    private static final String DB_NAME = "Application.db";

    private static Context sContext;
    private static volatile SQLiteDatabase sDatabase;
    private static final Map<Class<?>, List<Field>> sColumns = new HashMap<>();

    private Cache() {
    }

    static synchronized void initialize(Context context) {
        if (sDatabase != null && sContext == context.getApplicationContext()) {
            return;
        }
        sContext = context.getApplicationContext();
        sDatabase = sContext.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
        sColumns.clear();
    }

    public static SQLiteDatabase openDatabase() {
        if (sDatabase == null) {
            throw new IllegalStateException("ActiveAndroid.initialize(Context) has not been called");
        }
        return sDatabase;
    }

    public static Context getContext() {
        return sContext;
    }

    public static String getTableName(Class<?> type) {
        Table table = type.getAnnotation(Table.class);
        return table != null ? table.name() : type.getSimpleName();
    }

    public static Uri getTableUri(Class<?> type) {
        return Uri.parse("content://" + sContext.getPackageName() + "/" + getTableName(type));
    }

    public static void notifyChanged(Class<?> type) {
        sContext.getContentResolver().notifyChange(getTableUri(type), null);
    }

    /** A query argument as SQLite compares it with a stored value. */
    public static String toArg(Object value) {
        return Values.toArg(value);
    }

    public static <T> T load(Class<T> type, Cursor cursor) {
        try {
            return Model.load(type, cursor);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static String columnName(Field field) {
        String name = field.getAnnotation(Column.class).name();
        return name.isEmpty() ? field.getName() : name;
    }

    /**
     * The @Column fields of the class and its superclasses; creates the table the first time. The
     * table is created outside the lock: a thread in a transaction holds the connection it needs.
     */
    public static List<Field> columns(Class<?> type) {
        List<Field> fields;
        synchronized (Cache.class) {
            fields = sColumns.get(type);
        }
        if (fields != null) {
            return fields;
        }
        fields = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Model.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.isAnnotationPresent(Column.class) && !Modifier.isStatic(f.getModifiers())
                        && !ID.equalsIgnoreCase(columnName(f))) {
                    f.setAccessible(true);
                    fields.add(f);
                }
            }
        }
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(getTableName(type))
                .append(" (").append(ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field f : fields) {
            sql.append(", ").append(columnName(f)).append(' ').append(Values.sqlType(f.getType()));
        }
        openDatabase().execSQL(sql.append(')').toString());
        synchronized (Cache.class) {
            sColumns.put(type, fields);
        }
        return fields;
    }
}
