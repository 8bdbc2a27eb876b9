/*
 * Exit flow for a paper: show decides whether to ask, the dialog asks with the number of answered
 * questions, and exitPaper posts PAPER_EXITED with the current paper and finishes the activity.
 * The count is read once in show and passed through the arguments, so the text does not follow
 * answers that change while the dialog is open.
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
import com.nd.up91.module.exercise.data.NotifyStatus;
import com.nd.up91.module.exercise.data.Paper;
import com.nd.up91.module.exercise.utils.DialogUtils;
import com.nd.up91.module.exercise.view.base.ExerciseBaseDialogFragment;

/**
 * 退出练习确认：一题未做时直接退出，否则提示已做题数，确定后通知宿主并关闭试卷。
 */
public class DefaultExitConfirmDialog extends ExerciseBaseDialogFragment implements View.OnClickListener {
    public static final String TAG = DefaultExitConfirmDialog.class.getSimpleName();

    public static boolean show(FragmentActivity activity, final Paper paper) {
        // Nothing is shown and false is returned, telling the caller this method did not handle
        // the exit.
        if (paper == null) {
            return false;
        }
        final int done = paper.getUserAnswerResult().getDoneCnt();
        if (done == 0) {
            // Nothing answered, so the exit happens at once without asking.
            exitPaper(activity);
        } else {
            // Keyed by TAG, so a second call while the dialog is showing opens no other.
            DialogUtils.showDialog(activity.getSupportFragmentManager(), new DialogUtils.DialogBuilder<DialogFragment>() {
                @Override
                public DialogFragment build() {
                    DefaultExitConfirmDialog dialog = new DefaultExitConfirmDialog();
                    Bundle args = new Bundle();
                    args.putInt("BkeyDoneCount", done);
                    dialog.setArguments(args);
                    return dialog;
                }
            }, TAG);
        }
        // True in both branches: the exit was handled either directly or by the dialog.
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
        ((TextView) v.findViewById(R.id.tv_status_title)).setText(R.string.confirm_exit);
        ((TextView) v.findViewById(R.id.tv_dialog_content)).setText(getString(R.string.confirm_undone_exit_content,
                String.valueOf(getArguments().getInt("BkeyDoneCount"))));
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
            // Only the right button exits; any other click just closes the dialog.
            exitPaper(getActivity());
        }
        dismiss();
    }

    private static void exitPaper(FragmentActivity activity) {
        Bundle bundle = new Bundle();
        // The paper is taken from the exercise scene at exit time, not the one passed to show.
        bundle.putSerializable("BkeyPaper", ExerciseManager.INSTANCE.getExerciseScene().getCurrentPaper());
        ExerciseManager.INSTANCE.notifyPaperState(NotifyStatus.PAPER_EXITED, bundle);
        activity.finish();
    }
}
