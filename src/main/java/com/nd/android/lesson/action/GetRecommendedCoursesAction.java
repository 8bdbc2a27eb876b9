/*
 * Requests one page of recommended courses through the shared lesson API.
 */
package com.nd.android.lesson.action;

import com.nd.android.lesson.model.CourseRecommendedList;
import com.nd.android.lesson.service.api.AppClient;
import com.nd.hy.android.hermes.frame.action.Action;

/** One page of the courses recommended for an app type. */
public class GetRecommendedCoursesAction implements Action<CourseRecommendedList> {

    private final int size;
    private final int page;
    private final int appType;

    public GetRecommendedCoursesAction(int size, int page, int appType) {
        this.size = size;
        this.page = page;
        this.appType = appType;
    }

    @Override
    public CourseRecommendedList execute() throws Exception {
        // All three values come from the constructor and are passed through unchanged; each
        // instance fetches one page for one app type.
        return AppClient.INSTANCE.getApi().getRecommendedCourses(size, page, appType);
    }
}
