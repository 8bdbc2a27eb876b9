/*
 * Each result carries three Android resource ids that style a question's title after grading:
 * background colour, index colour and right-hand icon.
 */
package com.nd.up91.module.exercise.data;

import com.nd.hy.android.exercise.R;

/**
 * 作答结果，带批改时题目标题使用的背景色、序号颜色和右侧图标。
 */
public enum AnswerResult {
    RIGHT(R.color.question_right_title_bg, R.color.question_right_index_txtcolor, R.drawable.ic_question_right),
    ERROR(R.color.question_error_title_bg, R.color.question_error_index_txtcolor, R.drawable.ic_question_error),
    /**
     * UNDO has 0 for its icon. Since 0 is never a valid resource id, a caller has to test for it
     * before loading a drawable.
     */
    UNDO(R.color.question_undo_title_bg, R.color.gray_99, 0);

    private final int titleBackground;
    private final int titleIndexColor;
    private final int titleRightIcon;

    AnswerResult(int titleBackground, int titleIndexColor, int titleRightIcon) {
        this.titleBackground = titleBackground;
        this.titleIndexColor = titleIndexColor;
        this.titleRightIcon = titleRightIcon;
    }

    public int getTitleBackground() {
        return titleBackground;
    }

    public int getTitleIndexColor() {
        return titleIndexColor;
    }

    public int getTitleRightIcon() {
        return titleRightIcon;
    }
}
