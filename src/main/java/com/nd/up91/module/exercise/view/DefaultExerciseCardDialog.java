/*
 * Answer card dialog: the paper given to newInstance is kept in the fragment arguments, setupView
 * hands it to a grid adapter with this dialog as the click listener, and a tap on a card item
 * moves the exercise to that item's position and closes the dialog.
 */
package com.nd.up91.module.exercise.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.nd.hy.android.exercise.R;
import com.nd.up91.module.exercise.ExerciseManager;
import com.nd.up91.module.exercise.data.Paper;
import com.nd.up91.module.exercise.view.base.ExerciseBaseDialogFragment;

/**
 * 答题卡对话框：点一个题号跳到该题并关闭。
 */
public class DefaultExerciseCardDialog extends ExerciseBaseDialogFragment implements View.OnClickListener {

    public static DefaultExerciseCardDialog newInstance(Context context, Paper paper) {
        DefaultExerciseCardDialog dialog = new DefaultExerciseCardDialog();
        Bundle args = new Bundle();
        // Kept in the arguments, so the paper is available again when the fragment is recreated.
        args.putSerializable("BkeyPaper", paper);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.include_exercise_card, null);
    }

    @Override
    protected void setupView(View view, Bundle savedInstanceState) {
        view.findViewById(R.id.answer_card_loading).setVisibility(View.GONE);
        ((GridView) view.findViewById(R.id.gv_card_list)).setAdapter(
                new AnswerCardAdapter(getActivity(), (Paper) getArguments().getSerializable("BkeyPaper"), this));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_card_item) {
            // Relies on the adapter having tagged each item with its Integer position.
            ExerciseManager.INSTANCE.setPaperPosition(getActivity(), (Integer) view.getTag());
            dismiss();
        }
    }
}
