/*
 * Stores each user's current course id in a private preferences file, keyed by the user id as a
 * string. record() also updates the in-memory user state when the record belongs to the signed-in
 * user.
 */
package com.hy.up91.android.edu.service.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.hy.up91.android.edu.service.model.Course;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.frame.base.AppHolder;

/** The course each user studies now, kept across runs. */
public final class UserStudyRecord {

    private UserStudyRecord() {
    }

    private static SharedPreferences prefs() {
        return AppHolder.getContext().getSharedPreferences("user_study_record", Context.MODE_PRIVATE);
    }

    /** The signed-in user's course, 0 when none was chosen yet. */
    public static int getCurrentCourseId() {
        // Uses the signed-in user's id as the key; for example, user 42 reads key "42". A missing
        // key yields 0.
        return prefs().getInt(String.valueOf(AssistModule.INSTANCE.getUserState().getUserId()), 0);
    }

    public static void record(int userId, Course course) {
        prefs().edit().putInt(String.valueOf(userId), course.getCourseId()).apply();
        // For any other user only the stored entry changes; the live user state, which is saved at
        // once, follows the signed-in user alone.
        if (AssistModule.INSTANCE.getUserState().getUserId() == userId) {
            AssistModule.INSTANCE.getUserState().setCourseId(course.getCourseId());
            AssistModule.INSTANCE.saveUserState();
        }
    }
}
