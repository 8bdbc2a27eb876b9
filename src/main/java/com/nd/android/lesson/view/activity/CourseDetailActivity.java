/*
 * Hosts one CourseInfoFragment that fills the root container; the activity itself keeps no course
 * state. afterCreate puts a new fragment into the container when it holds none and commits the change.
 */
package com.nd.android.lesson.view.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;

import com.nd.android.lesson.R;
import com.nd.android.lesson.view.fragment.CourseInfoFragment;
import com.nd.hy.android.hermes.assist.view.base.AssistActivity;
import com.nd.sdp.imapp.fix.Hack;

/**
 * 
 * <pre>
 *          课程封面详情页，存放课程详情所有子Fragment
 * </pre>
 */
public class CourseDetailActivity extends AssistActivity{

    /**
     * 根布局
     */
    FrameLayout rootLayout;

    /**
     * FM管理器
     */
    private FragmentManager fragmentManager;

    public CourseDetailActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_course_detail;
    }

    @Override
    protected void afterCreate(Bundle bundle) {

        rootLayout = (FrameLayout) findViewById(R.id.rl_course_detail_root);

        fragmentManager = getSupportFragmentManager();
        if (fragmentManager.findFragmentById(R.id.rl_course_detail_root) != null) {
            return;
        }
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // replace removes any fragment already in the container before adding the new one, so the
        // container ends up holding only this CourseInfoFragment.
        ft.replace(R.id.rl_course_detail_root, new CourseInfoFragment());
        ft.commit();
    }

}
