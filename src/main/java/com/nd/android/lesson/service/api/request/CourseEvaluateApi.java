/*
 * Static wrapper that fetches the overall evaluation summary for one course id through the shared
 * AppClient API and passes BizException up to the caller.
 */
package com.nd.android.lesson.service.api.request;

import com.nd.android.lesson.model.CourseTotalEvaluate;
import com.nd.android.lesson.service.api.AppClient;
import com.nd.hy.android.hermes.assist.base.BizException;

public class CourseEvaluateApi {

    /**
     * 获取总体评价课程数据
     *
     * @throws BizException
     */
    public static CourseTotalEvaluate getTotalEvaluate(long cid) throws BizException {
        return AppClient.INSTANCE.getApi().getCourseTotalEvaluate(cid);
    }

}
