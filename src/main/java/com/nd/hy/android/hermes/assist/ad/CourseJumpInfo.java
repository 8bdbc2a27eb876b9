package com.nd.hy.android.hermes.assist.ad;

/** The course an ad leads to, posted as the sticky JUMP_COURSE_DETAIL event. */
public class CourseJumpInfo {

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
