package com.nd.android.lesson.service.api.request;

import com.nd.android.lesson.model.CourseEvaluate;
import com.nd.android.lesson.service.api.AppClient;

import rx.Observable;

/** The user's own evaluation of a course (null when there is none), and marking its admin reply read. */
public class EvaluateApi {

    public static Observable<CourseEvaluate> getCourseEvaluate(long courseId) {
        return AppClient.INSTANCE.getApi().getMyEvaluate(courseId);
    }

    public static Observable<Void> setExplainRead(int evaluateId) {
        return AppClient.INSTANCE.getApi().setExplainRead(evaluateId);
    }
}
