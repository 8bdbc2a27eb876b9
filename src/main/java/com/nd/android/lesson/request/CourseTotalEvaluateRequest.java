/*
 * An Action that returns the evaluation summary for the course id given to its constructor. It
 * does this by delegating to CourseEvaluateApi.getTotalEvaluate, not by calling AppClient
 * directly.
 */
package com.nd.android.lesson.request;

import com.nd.android.lesson.model.CourseTotalEvaluate;
import com.nd.android.lesson.service.api.request.CourseEvaluateApi;
import com.nd.hy.android.hermes.frame.action.Action;

/** The summary of a course's evaluations. */
public class CourseTotalEvaluateRequest implements Action<CourseTotalEvaluate> {

    private final long courseId;

    public CourseTotalEvaluateRequest(long courseId) {
        this.courseId = courseId;
    }

    @Override
    public CourseTotalEvaluate execute() throws Exception {
        return CourseEvaluateApi.getTotalEvaluate(courseId);
    }
}
