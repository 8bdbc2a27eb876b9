/*
 * Abstract bridge that gives CourseStudyExpander the Activity-side services it needs: the fragment
 * manager, a context, the current study tab, whether the screen is in study state, and back
 * navigation.
 */
package com.nd.hy.android.platform.course.view.expand;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.nd.hy.android.platform.course.view.common.StudyTabItem;
import com.nd.sdp.imapp.fix.Hack;

/**
 * Description:
 * <p>课程学习插件的宿主环境，由外部提供 Activity 相关的能力</p>
 */

public abstract class CourseStudyHost {

    FragmentActivity activity;

    public CourseStudyHost(FragmentActivity activity) {
        this.activity = activity;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * CourseStudyExpander's constructor rejects a host whose manager is null.
     */
    public abstract FragmentManager getFragmentManager();

    public abstract Context getContext();

    public abstract StudyTabItem getTabItem();

    public abstract boolean isStudyState();

    public abstract void goBack();
}
