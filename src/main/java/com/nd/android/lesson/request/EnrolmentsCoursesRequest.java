package com.nd.android.lesson.request;

import com.activeandroid.query.Delete;
import com.nd.android.lesson.model.EnrolmentsCourse;
import com.nd.android.lesson.model.EnrolmentsCourses;
import com.nd.android.lesson.service.api.AppClient;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.frame.action.Action;

/**
 * One page of the user's enrolled courses. The rows are saved under the user's uid, replacing the
 * stored ones of the same course, so the lists that read the database follow.
 */
public class EnrolmentsCoursesRequest implements Action<EnrolmentsCourses> {

    private final int size;
    private final int page;

    public EnrolmentsCoursesRequest(int size, int page) {
        this.size = size;
        this.page = page;
    }

    @Override
    public EnrolmentsCourses execute() throws Exception {
        EnrolmentsCourses courses = AppClient.INSTANCE.getRxApi().getEnrolmentsCourses(page, size)
                .toBlocking().first();
        long uid = AssistModule.INSTANCE.getUserState().getUserId();
        if (courses != null && courses.getItems() != null) {
            for (EnrolmentsCourse course : courses.getItems()) {
                new Delete().from(EnrolmentsCourse.class)
                        .where("uid = ? AND courseId = ?", uid, course.getCourseId()).execute();
                course.setUid(uid);
                course.save();
            }
        }
        return courses;
    }
}
