/*
 * Confirmation before handing in a paper. show reads the paper's counts, formats the message once
 * into the arguments and shows the dialog under TAG so it cannot stack; a tap on the right button
 * asks ExerciseManager to commit the result, and every click closes the dialog.
 */
package com.nd.up91.module.exercise.view;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.hy.android.exercise.R;
import com.nd.up91.module.exercise.ExerciseManager;
import com.nd.up91.module.exercise.data.Paper;
import com.nd.up91.module.exercise.data.UserAnswerResult;
import com.nd.up91.module.exercise.utils.DialogUtils;
import com.nd.up91.module.exercise.view.base.ExerciseBaseDialogFragment;

/**
 * 交卷确认：显示已做、未做题数，确定后发出交卷广播。
 */
public class DefaultSubmitConfirmDialog extends ExerciseBaseDialogFragment implements View.OnClickListener {
    public static final String TAG = DefaultSubmitConfirmDialog.class.getSimpleName();

    public static boolean show(final FragmentActivity activity, Paper paper) {
        // No paper means nothing is shown and false is returned.
        if (paper == null) {
            return false;
        }
        final UserAnswerResult result = paper.getUserAnswerResult();
        // build runs only when no dialog with TAG is attached, so the message is formatted only
        // then.
        DialogUtils.showDialog(activity.getSupportFragmentManager(), new DialogUtils.DialogBuilder<DialogFragment>() {
            @Override
            public DialogFragment build() {
                DefaultSubmitConfirmDialog dialog = new DefaultSubmitConfirmDialog();
                Bundle args = new Bundle();
                // Unanswered is total minus done: 20 questions with 12 done give 12 and 8.
                args.putString("BkeyContent", activity.getString(R.string.confirm_submit_content,
                        result.getDoneCnt(), result.getTotalCnt() - result.getDoneCnt()));
                dialog.setArguments(args);
                return dialog;
            }
        }, TAG);
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only takes effect before the dialog is created, hence onCreate.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.ExerciseConfirmDialog);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.include_exercise_confirm, null);
    }

    @Override
    protected void setupView(View v, Bundle savedInstanceState) {
        ((TextView) v.findViewById(R.id.tv_status_title)).setText(R.string.confirm_submit);
        ((TextView) v.findViewById(R.id.tv_dialog_content)).setText(getArguments().getString("BkeyContent"));
        TextView left = (TextView) v.findViewById(R.id.tv_left_button);
        TextView right = (TextView) v.findViewById(R.id.tv_right_button);
        left.setText(R.string.confirm_cancel);
        right.setText(R.string.confirm_sure);
        left.setOnClickListener(this);
        right.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_right_button) {
            // Committing is left to ExerciseManager; the dialog closes right after, whatever the
            // commit does.
            ExerciseManager.INSTANCE.commitExerciseResult(getActivity());
        }
        dismiss();
    }
}
