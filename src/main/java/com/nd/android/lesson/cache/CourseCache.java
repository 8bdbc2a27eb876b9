/*
 * Stores course info as database rows and catalogs in an object cache. Both are keyed by the
 * signed-in user's id, so each read returns only what was saved under the current user.
 */
package com.nd.android.lesson.cache;

import com.activeandroid.query.Delete;
import com.nd.android.lesson.db.CourseDbHelper;
import com.nd.android.lesson.model.Chapter;
import com.nd.android.lesson.model.CourseInfo;
import com.nd.hy.android.commons.cache.ObjectCache;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.frame.base.AppHolder;

/** The course and catalog last loaded for the signed-in user, read back when offline. */
public final class CourseCache {

    private CourseCache() {
    }

    public static CourseInfo getCourseInfo(int courseId) {
        return CourseDbHelper.getCourseInfo(courseId);
    }

    /** Replaces the user's stored row of this course. */
    public static void saveCourseInfo(CourseInfo course) {
        long uid = AssistModule.INSTANCE.getUserState().getUserId();
        // Removing the old row before saving keeps a single stored row per user and course.
        new Delete().from(CourseInfo.class).where("uid = ? AND courseId = ?", uid, course.getCourseId()).execute();
        course.setUid(uid);
        course.save();
    }

    public static Chapter getChapter(int courseId) {
        return chapters().get(key(courseId));
    }

    public static void saveChapter(Chapter chapter, int courseId) {
        chapters().put(key(courseId), chapter);
    }

    private static String key(int courseId) {
        // The cache key is the user id and course id joined by an underscore; for example, user 42
        // and course 7 give "42_7".
        return AssistModule.INSTANCE.getUserState().getUserId() + "_" + courseId;
    }

    private static ObjectCache<String, Chapter> chapters() {
        return new ObjectCache<>(AppHolder.getContext(), "lesson_course_chapters", Chapter.class);
    }
}
