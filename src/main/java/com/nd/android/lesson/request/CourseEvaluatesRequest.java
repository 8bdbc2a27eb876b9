package com.nd.android.lesson.request;

import com.nd.android.lesson.model.CourseEvaluates;
import com.nd.android.lesson.service.api.AppClient;
import com.nd.hy.android.hermes.frame.action.Action;

/**
 * One page of a course's evaluations of a type; with withMine the user's own comes first on the
 * first page, marked as theirs.
 */
public class CourseEvaluatesRequest implements Action<CourseEvaluates> {

    private final long courseId;
    private final int type;
    private final int page;
    private final boolean withMine;

    public CourseEvaluatesRequest(long courseId, int type, int page, boolean withMine, boolean isLoadMore) {
        this.courseId = courseId;
        this.type = type;
        this.page = page;
        this.withMine = withMine;
    }

    @Override
    public CourseEvaluates execute() throws Exception {
        return AppClient.INSTANCE.getApi().getCourseEvaluates(courseId, type, page, withMine);
    }
}
