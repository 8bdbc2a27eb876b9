/*
 * An Action that fetches a course's detail with a blocking call through AppClient's Api. Any
 * failure comes out of execute as the BizException made by the client's error handler.
 */
package com.nd.android.lesson.request;

import com.nd.android.lesson.model.SimpleCourse;
import com.nd.android.lesson.service.api.AppClient;
import com.nd.hy.android.hermes.frame.action.Action;

/** A course's detail text, related info and teachers. */
public class CourseDetailRequest implements Action<SimpleCourse> {

    private final long courseId;

    public CourseDetailRequest(long courseId) {
        this.courseId = courseId;
    }

    @Override
    public SimpleCourse execute() throws Exception {
        return AppClient.INSTANCE.getApi().getCourseDetail(courseId);
    }
}
