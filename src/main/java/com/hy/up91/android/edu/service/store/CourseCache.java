/*
 * Writes a course id into a private preferences file, using the signed-in user's id as the key.
 */
package com.hy.up91.android.edu.service.store;

import android.content.Context;

import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.frame.base.AppHolder;

/** The last open course (status 1) the user chose, per user. */
public final class CourseCache {

    private CourseCache() {
    }

    /**
     * Uses commit() rather than apply(), so the write happens synchronously and the method returns
     * whether it succeeded.
     */
    public static boolean save(int courseId) {
        return AppHolder.getContext().getSharedPreferences("course_cache", Context.MODE_PRIVATE).edit()
                .putInt(String.valueOf(AssistModule.INSTANCE.getUserState().getUserId()), courseId).commit();
    }
}
