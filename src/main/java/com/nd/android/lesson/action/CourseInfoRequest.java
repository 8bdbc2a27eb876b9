/*
 * Fetches one course's info by id through the shared lesson API.
 */
package com.nd.android.lesson.action;

import com.nd.android.lesson.model.CourseInfo;
import com.nd.android.lesson.service.api.AppClient;
import com.nd.hy.android.hermes.frame.action.Action;

/** The course's info, with its price strategy. */
public class CourseInfoRequest implements Action<CourseInfo> {

    private final long courseId;

    public CourseInfoRequest(long courseId) {
        this.courseId = courseId;
    }

    @Override
    public CourseInfo execute() throws Exception {
        // The API returns an Observable; toBlocking().first() waits for its first item so that
        // execute can return it directly.
        return AppClient.INSTANCE.getApi().getCourseInfo(courseId).toBlocking().first();
    }
}
