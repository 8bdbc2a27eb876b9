package com.nd.android.lesson.db;

import com.activeandroid.query.Select;
import com.nd.android.lesson.model.CourseInfo;
import com.nd.hy.android.hermes.assist.AssistModule;

/** Reads the courses stored for the signed-in user. */
public final class CourseDbHelper {

    private CourseDbHelper() {
    }

    /** The stored course, or null when it was never stored for this user. */
    public static CourseInfo getCourseInfo(long courseId) {
        return new Select().from(CourseInfo.class)
                .where("uid = ? AND courseId = ?", AssistModule.INSTANCE.getUserState().getUserId(), courseId)
                .executeSingle();
    }
}
