package com.nd.hy.android.platform.course.view.inject;

import android.support.annotation.NonNull;

import com.nd.hy.android.platform.course.view.base.BaseCourseActivity;
import com.nd.hy.android.platform.course.view.base.BaseCourseDialogFragment;
import com.nd.hy.android.platform.course.view.base.BaseCourseFragment;
import com.nd.hy.android.platform.course.view.task.DocumentDownloadHandler;
import com.nd.hy.android.platform.course.view.task.VideoDownloadHandler;

/**
 * Lists the targets that receive course dependencies, and keeps one process-wide injector in a
 * static holder that the base activity and fragment constructors read.
 */
public interface CourseInjector {
    void inject(DocumentDownloadHandler target);
    void inject(BaseCourseActivity target);

    void inject(BaseCourseDialogFragment target);

    void inject(BaseCourseFragment target);

    void inject(VideoDownloadHandler videoDownloadHandler);

    class ViewComponentHolder {

        private static CourseInjector sCourseInjector;
        public static void setInstance(@NonNull CourseInjector instance) {sCourseInjector = instance;}

        public static CourseInjector getInstance() {return sCourseInjector;}
    }
}
