package com.nd.android.lesson.view.plugin;

import com.nd.hy.android.commons.bridge.BridgeInvoker;
import com.nd.hy.android.platform.course.view.model.PlatformCourseInfo;

/**
 * Bridge (registered under this class's name) answering the course being studied.
 */
public class GetCourseInfo implements BridgeInvoker.Bridge {

    private final PlatformCourseInfo courseInfo;

    private GetCourseInfo(PlatformCourseInfo courseInfo) {
        this.courseInfo = courseInfo;
    }

    /** Called by the study page once it has the course. */
    public static void setCourseInfo(PlatformCourseInfo courseInfo) {
        BridgeInvoker.register(GetCourseInfo.class.getName(), new GetCourseInfo(courseInfo));
    }

    @Override
    public Object invoke(Object[] args) {
        return courseInfo;
    }
}
