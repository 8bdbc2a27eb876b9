package com.nd.hy.android.hermes.assist.ad;

import java.io.Serializable;

/** A course an ad leads to. */
public class CourseJumpInfo implements Serializable {
    private final long courseId;
    private final String title;

    public CourseJumpInfo(long courseId, String title) {
        this.courseId = courseId;
        this.title = title;
    }

    public long getCourseId() {
        return courseId;
    }

    public String getTitle() {
        return title;
    }
}
