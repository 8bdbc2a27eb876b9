package com.nd.android.lesson.service.api.request;

import com.nd.android.lesson.model.CourseEvaluate;
import com.nd.android.lesson.service.api.AppClient;

import rx.Observable;

/** Posts an evaluation of a course, or a follow-up to one; the server answers the stored evaluation. */
public class EvaluateSubmitApi {

    public static Observable<CourseEvaluate> postEvaluate(long courseId, int score, String content) {
        return AppClient.INSTANCE.getApi().postEvaluate(courseId, score, content);
    }

    public static Observable<CourseEvaluate> postAddition(int evaluateId, String content) {
        return AppClient.INSTANCE.getApi().postAddition(evaluateId, content);
    }
}
