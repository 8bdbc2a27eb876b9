/*
 * Copies the @Restore fields of an object to and from a Bundle by reflection. fields() gathers
 * them from the object's class and each superclass, key() picks the bundle key, loadState assigns
 * the keys present, and saveState puts each value with the Bundle method its type needs.
 */
package com.nd.hy.android.commons.data;

import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/** Reads and writes the {@link Restore} fields of an object from and to a bundle. */
public final class RestoreUtil {

    private RestoreUtil() {
    }

    private static List<Field> fields(Object target) {
        List<Field> fields = new ArrayList<>();
        // Subclass fields come first, so when two fields share a key, saveState writes the
        // superclass field last and its value wins.
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.isAnnotationPresent(Restore.class) && !Modifier.isStatic(f.getModifiers())) {
                    // Lets private fields be read and set.
                    f.setAccessible(true);
                    fields.add(f);
                }
            }
        }
        return fields;
    }

    private static String key(Field f) {
        String key = f.getAnnotation(Restore.class).value();
        return key.isEmpty() ? f.getName() : key;
    }

    /** Sets each field whose key the bundle holds; the others keep their values. */
    public static void loadState(Bundle bundle, Object target) {
        if (bundle == null) {
            return;
        }
        for (Field f : fields(target)) {
            String key = key(f);
            if (!bundle.containsKey(key)) {
                continue;
            }
            Object value = bundle.get(key);
            // A null cannot be assigned to a primitive field, so such a field keeps its value.
            if (value == null && f.getType().isPrimitive()) {
                continue;
            }
            try {
                // Boxed values are unboxed for primitive fields; a value of the wrong type throws
                // and is rethrown with the field name.
                f.set(target, value);
            } catch (IllegalAccessException | IllegalArgumentException e) {
                throw new IllegalStateException("@Restore field " + f.getName() + " can't take " + value, e);
            }
        }
    }

    public static void saveState(Bundle bundle, Object target) {
        for (Field f : fields(target)) {
            Object value;
            try {
                value = f.get(target);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            String key = key(f);
            // Bundle is itself Parcelable, so it is tested first; values of none of these types,
            // null included, are not written.
            if (value instanceof Bundle) {
                bundle.putBundle(key, (Bundle) value);
            } else if (value instanceof Parcelable) {
                bundle.putParcelable(key, (Parcelable) value);
            } else if (value instanceof Serializable) {
                bundle.putSerializable(key, (Serializable) value);
            }
        }
    }
}
