/*
 * Keeps the list as one newline-joined string in private preferences, and get splits it back; for
 * example, a saved list of "A" and "B" returns {"A", "B"}.
 */
package com.nd.android.lesson.course.examtype;

import android.content.Context;

import com.nd.hy.android.hermes.frame.base.AppHolder;

import java.util.List;

/** The exam types (areas) a user picks from, kept on the device; null until saved. */
public final class ExamTypeCache {

    private static final String NAME = "exam_type_cache";
    private static final String KEY = "types";

    private ExamTypeCache() {
    }

    public static String[] get() {
        String saved = AppHolder.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(KEY, null);
        // A saved empty list joins to "", which becomes an empty array; only a key that was never
        // saved, or was cleared, gives null.
        return saved == null ? null : saved.isEmpty() ? new String[0] : saved.split("\n");
    }

    public static void save(List<String> types) {
        AppHolder.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE).edit()
                .putString(KEY, android.text.TextUtils.join("\n", types)).apply();
    }

    public static void clear() {
        AppHolder.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().remove(KEY).apply();
    }
}
