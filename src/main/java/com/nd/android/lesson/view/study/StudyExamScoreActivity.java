package com.nd.android.lesson.view.study;

import android.os.Bundle;
import android.view.View;

import com.nd.hy.android.exercise.R;
import com.nd.hy.android.platform.course.view.player.exercise.ExamImplProxy;
import com.nd.up91.module.exercise.view.ScoreActivity;

/**
 * The score of an exam handed in (StudyExamPolicy.showScoreDialog): the engine's score screen, whose
 * reviews open in the exam engine; an exam is taken again from its info screen, so it has no redo.
 */
public class StudyExamScoreActivity extends ScoreActivity {

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        findViewById(R.id.tv_exercise_start).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_exercise_check_all) {
            ExamImplProxy.getInstance().checkExam(this);
        } else if (view.getId() == R.id.tv_exercise_check_wrong) {
            ExamImplProxy.getInstance().checkWrongExam(this);
        } else {
            super.onClick(view);
        }
    }
}
