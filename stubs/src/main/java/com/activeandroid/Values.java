/*
 * Stand-in for ActiveAndroid (not on Maven Central): converts field values to and from SQLite.
 * Numbers and booleans are INTEGER/REAL, strings and enums TEXT, dates their time in ms; any
 * other type is kept as JSON text.
 */
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.lang.reflect.Field;
import java.util.Date;

final class Values {

    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private Values() {
    }

    private static boolean isInteger(Class<?> t) {
        return t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == short.class || t == Short.class || t == byte.class || t == Byte.class
                || t == boolean.class || t == Boolean.class || t == Date.class;
    }

    private static boolean isReal(Class<?> t) {
        return t == float.class || t == Float.class || t == double.class || t == Double.class;
    }

    static String sqlType(Class<?> t) {
        if (isInteger(t)) {
            return "INTEGER";
        }
        if (isReal(t)) {
            return "REAL";
        }
        return t == byte[].class ? "BLOB" : "TEXT";
    }

    /** A query argument as SQLite compares it with a stored value. */
    static String toArg(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value ? "1" : "0";
        }
        if (value instanceof Date) {
            return String.valueOf(((Date) value).getTime());
        }
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        return value == null ? null : value.toString();
    }

    static void put(ContentValues values, String column, Field field, Object value) throws Exception {
        Class<?> t = field.getType();
        if (value == null) {
            values.putNull(column);
        } else if (value instanceof Boolean) {
            values.put(column, (Boolean) value ? 1 : 0);
        } else if (value instanceof Date) {
            values.put(column, ((Date) value).getTime());
        } else if (isInteger(t) || value instanceof Long || value instanceof Integer) {
            values.put(column, ((Number) value).longValue());
        } else if (isReal(t)) {
            values.put(column, ((Number) value).doubleValue());
        } else if (value instanceof byte[]) {
            values.put(column, (byte[]) value);
        } else if (value instanceof String || value instanceof Character || value instanceof Enum) {
            values.put(column, toArg(value));
        } else {
            // Any other type is stored as JSON text, including a field that is itself a Model,
            // which ActiveAndroid stores as the referenced row's id.
            values.put(column, MAPPER.writeValueAsString(value));
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static Object read(Cursor cursor, int index, Field field) throws Exception {
        Class<?> t = field.getType();
        if (t == int.class || t == Integer.class) return cursor.getInt(index);
        if (t == long.class || t == Long.class) return cursor.getLong(index);
        if (t == short.class || t == Short.class) return cursor.getShort(index);
        if (t == byte.class || t == Byte.class) return (byte) cursor.getInt(index);
        if (t == boolean.class || t == Boolean.class) return cursor.getInt(index) != 0;
        if (t == float.class || t == Float.class) return cursor.getFloat(index);
        if (t == double.class || t == Double.class) return cursor.getDouble(index);
        if (t == Date.class) return new Date(cursor.getLong(index));
        if (t == String.class) return cursor.getString(index);
        if (t == char.class || t == Character.class) return cursor.getString(index).charAt(0);
        if (t == byte[].class) return cursor.getBlob(index);
        if (t.isEnum()) return Enum.valueOf((Class) t, cursor.getString(index));
        // Such fields come back by parsing that JSON, not by loading the referenced row as
        // ActiveAndroid does.
        return MAPPER.readValue(cursor.getString(index), MAPPER.constructType(field.getGenericType()));
    }
}
