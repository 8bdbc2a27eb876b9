/*
 * Base dialog fragment that gets its CourseDataLayer from the shared injector at construction and
 * offers a null-safe typed view lookup.
 */
package com.nd.hy.android.platform.course.view.base;

import com.nd.hy.android.hermes.frame.view.AbsRxHermesDialogFragment;
import com.nd.hy.android.platform.course.data.service.CourseDataLayer;
import com.nd.hy.android.platform.course.view.inject.CourseInjector;
import com.nd.sdp.imapp.fix.Hack;

import javax.inject.Inject;

public abstract class BaseCourseDialogFragment extends AbsRxHermesDialogFragment {

    @Inject
    CourseDataLayer dataLayer;

    public CourseDataLayer getDataLayer() {return dataLayer;}

    public BaseCourseDialogFragment() {
        // Throws NullPointerException if no injector was registered in ViewComponentHolder
        // beforehand.
        CourseInjector.ViewComponentHolder.getInstance().inject(this);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Returns null before the view is created. clazz only fixes T and is not checked against the
     * found view.
     */
    protected <T> T findViewFromId(int viewId, Class<T> clazz) {
        return getView() == null ? null : (T) this.getView().findViewById(viewId);
    }
}
