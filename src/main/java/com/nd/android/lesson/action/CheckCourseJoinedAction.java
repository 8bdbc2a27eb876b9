/*
 * Asks the lesson API, through the shared client, whether the current user is enrolled in one
 * course; the answer comes straight back from execute.
 */
package com.nd.android.lesson.action;

import com.nd.android.lesson.service.api.AppClient;
import com.nd.hy.android.hermes.frame.action.Action;

/** Whether the user has signed up for the course. */
public class CheckCourseJoinedAction implements Action<Boolean> {

    private final long courseId;

    public CheckCourseJoinedAction(long courseId) {
        this.courseId = courseId;
    }

    @Override
    public Boolean execute() throws Exception {
        return AppClient.INSTANCE.getApi().isCourseJoined(courseId);
    }
}
