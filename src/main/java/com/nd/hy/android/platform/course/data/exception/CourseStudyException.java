package com.nd.hy.android.platform.course.data.exception;

/**
 * A failure of the course study platform's data layer.
 */
public class CourseStudyException extends Exception {

    public CourseStudyException(String message) {
        super(message);
    }
}
