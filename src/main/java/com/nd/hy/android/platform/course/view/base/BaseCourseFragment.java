/*
 * Base fragment that gets its CourseDataLayer from the shared injector at construction and ties an
 * optional app bar to an optional swipe-refresh layout. When both are set, a listener is attached
 * on resume and removed on pause, and it enables refresh only while the app bar is fully expanded.
 */
package com.nd.hy.android.platform.course.view.base;

import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.SwipeRefreshLayout;

import com.nd.hy.android.hermes.frame.view.AbsRxHermesFragment;
import com.nd.hy.android.platform.course.data.service.CourseDataLayer;
import com.nd.hy.android.platform.course.view.inject.CourseInjector;
import com.nd.sdp.imapp.fix.Hack;

import javax.inject.Inject;

public abstract class BaseCourseFragment extends AbsRxHermesFragment {

    @Inject
    CourseDataLayer dataLayer;

    private AppBarLayout appBarLayout;

    private SwipeRefreshLayout swipeRefreshLayout;

    public BaseCourseFragment() {
        // Throws NullPointerException if no injector was registered in ViewComponentHolder before
        // this fragment is constructed.
        CourseInjector.ViewComponentHolder.getInstance().inject(this);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    protected <T> T findViewFromId(int viewId, Class<T> clazz) {
        return getView() == null ? null : (T) this.getView().findViewById(viewId);
    }


    public void setAppBarLayout(AppBarLayout appBarLayout) {
        this.appBarLayout = appBarLayout;
    }

    protected void setSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    /**
     * Subclasses return false to leave the swipe-refresh enabled state untouched by app bar
     * scrolling.
     */
    protected boolean shouldEnableRefresh() {
        return true;
    }

    private AppBarLayout.OnOffsetChangedListener offsetListener;
    @Override
    public void onResume() {
        super.onResume();
        // The listener is built once, on the first resume where both layouts are set. Later
        // resumes re-register the same object, which matches its removal in onPause.
        if (offsetListener == null) {
            if (appBarLayout != null && swipeRefreshLayout != null) {
                // Refresh is only allowed while the app bar is fully expanded
                offsetListener = new AppBarLayout.OnOffsetChangedListener() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                        if (shouldEnableRefresh()) {
                            // An offset of 0 means the app bar is fully expanded. Any scroll away
                            // from that, for example -40, disables pull-to-refresh.
                            if (i == 0) {
                                swipeRefreshLayout.setEnabled(true);
                            } else {
                                swipeRefreshLayout.setEnabled(false);
                            }
                        }
                    }
                };

                appBarLayout.addOnOffsetChangedListener(offsetListener);
            }
        } else {
            appBarLayout.addOnOffsetChangedListener(offsetListener);
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        if (offsetListener != null) {
            appBarLayout.removeOnOffsetChangedListener(offsetListener);
        }
    }


}
