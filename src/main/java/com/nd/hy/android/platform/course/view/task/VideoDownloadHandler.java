package com.nd.hy.android.platform.course.view.task;

import com.nd.hy.android.platform.course.data.service.CourseDataLayer;
import com.nd.hy.android.platform.course.view.inject.CourseInjector;

/**
 * Download handler of video resources; gets the data layer it queries by injection.
 */
public class VideoDownloadHandler extends DownloadHandler {

    CourseDataLayer dataLayer;

    public VideoDownloadHandler() {
        CourseInjector.ViewComponentHolder.getInstance().inject(this);
    }
}
