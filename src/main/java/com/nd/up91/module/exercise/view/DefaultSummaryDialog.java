/*
 * Thin forwarder that shows the exam module's summary dialog for a paper and returns its result
 * unchanged.
 */
package com.nd.up91.module.exercise.view;

import android.support.v4.app.FragmentActivity;

import com.nd.hy.android.exercise.exam.view.DefaultExamSummaryDialog;
import com.nd.up91.module.exercise.data.Paper;

/**
 * 试卷说明对话框，与考试共用同一个默认实现。
 */
public final class DefaultSummaryDialog {
    private DefaultSummaryDialog() {
    }

    public static boolean show(FragmentActivity activity, Paper paper) {
        return DefaultExamSummaryDialog.showSummaryDialog(activity, paper);
    }
}
