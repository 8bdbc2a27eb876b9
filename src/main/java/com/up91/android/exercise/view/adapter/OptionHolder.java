/*
 * Looks up the views of one option row once, so binding doesn't search the view tree each time.
 * The row must come from a layout that has all six ids, each with a matching view type, or the
 * casts fail.
 */
package com.up91.android.exercise.view.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.up91.android.exercise.R;
import com.up91.android.exercise.view.widget.GradeView;

/** The views of one option row. */
public class OptionHolder {
    public final View choiceLayout;
    public final TextView optionIndexView;
    public final TextView optionContentView;
    public final ImageView stateView;
    public final ImageView rightMarkView;
    /**
     * The grade bar for written answers; BaseOptionAdapter attaches its change listener when it
     * inflates the row.
     */
    public final GradeView gradeView;

    public OptionHolder(View row) {
        choiceLayout = row.findViewById(R.id.ll_option_choice);
        optionIndexView = (TextView) row.findViewById(R.id.tv_option_index);
        optionContentView = (TextView) row.findViewById(R.id.tv_option_content);
        stateView = (ImageView) row.findViewById(R.id.iv_option_state);
        rightMarkView = (ImageView) row.findViewById(R.id.iv_option_right);
        gradeView = (GradeView) row.findViewById(R.id.gv_option_grade);
    }
}
