/*
 * Declares the operations that drive an exercise session: moving between questions, showing or
 * closing the card, committing, exiting, and entering the paper or score screens. Most of them
 * take a Context. The start, continue, check and both enterPaperActivity calls return a boolean
 * outcome.
 */
package com.nd.hy.android.exercise.exercise.stratrgy;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.nd.up91.module.exercise.data.Paper;
import com.nd.up91.module.exercise.data.PaperStatus;
import com.nd.up91.module.exercise.data.ProjectType;

/**
 * 练习模块的控制入口（ExerciseManager 提供的操作）。
 */
public interface IExerciseControlInvoker {
    void setPaperPosition(Context context, int position);

    void setProjectType(ProjectType projectType);

    void showExerciseCard(Context context);

    void closeExerciseCard(Context context);

    void showCommitExerciseDialog(Context context);

    void commitExerciseResult(Context context);

    void exitExercisePaper(Context context);

    void showPaperSummary(Context context);

    boolean startExercise(Context context);

    boolean continueExercise(Context context);

    boolean checkExercise(Context context);

    boolean enterPaperActivity(Context context, PaperStatus paperStatus);

    /**
     * Same as the overload above, but the paper itself is passed along with the status.
     */
    boolean enterPaperActivity(Context context, PaperStatus paperStatus, Paper paper);

    void enterScoreActivity(FragmentActivity activity, Paper paper);

    void setPaperNextPosition(Context context);
}
