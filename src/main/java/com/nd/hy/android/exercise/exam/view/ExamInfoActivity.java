/*
 * Shows the online exam info page full-screen by adding OnlineExamInfoFrag to the content view,
 * with the launch intent's extras as its arguments.
 */
package com.nd.hy.android.exercise.exam.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

/**
 * 考试信息界面：承载在线考试信息页，把启动参数原样交给它。
 */
public class ExamInfoActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipped on restore, since the fragment manager re-creates the saved fragment and adding
        // again would stack a second copy.
        if (savedInstanceState == null) {
            Fragment fragment = new OnlineExamInfoFrag();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }
}
