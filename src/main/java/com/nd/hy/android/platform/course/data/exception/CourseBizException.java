package com.nd.hy.android.platform.course.data.exception;

/**
 * The server answered with a non-zero code; the message is the server's.
 */
public class CourseBizException extends CourseStudyException {

    public CourseBizException(String message) {
        super(message);
    }
}
