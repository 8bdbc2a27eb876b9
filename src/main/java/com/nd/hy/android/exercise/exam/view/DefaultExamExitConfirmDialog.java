/*
 * Confirms leaving an exam paper. showExitDialog skips the dialog when no question has been
 * answered and exits at once; otherwise it shows this fragment, which reads the answer result from
 * its arguments, shows how many questions are done, and on confirm notifies ExamManager that the
 * paper was exited and finishes the host activity. Back and outside touches are blocked, so only
 * the buttons close it.
 */
package com.nd.hy.android.exercise.exam.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.hy.android.exercise.R;
import com.nd.hy.android.exercise.exam.ExamManager;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.up91.module.exercise.data.NotifyStatus;
import com.nd.up91.module.exercise.data.Paper;
import com.nd.up91.module.exercise.data.UserAnswerResult;
import com.nd.up91.module.exercise.utils.DialogUtils;
import com.nd.up91.module.exercise.view.base.ExerciseBaseDialogFragment;

/** 
 * @ClassName: DefaultExamExitConfirmDialog
 * @Description: 考试退出默认实现框
 */
public class DefaultExamExitConfirmDialog extends ExerciseBaseDialogFragment implements View.OnClickListener {

    public static final String TAG = DefaultExamExitConfirmDialog.class.getSimpleName();
    
    private TextView statusTitleView;
    private TextView contentView;
    private TextView leftButton;
    private TextView rightButton;
    
    private UserAnswerResult answerResult;
    /**
     * Makes updateContent fill the text once, whichever of setupView or onActivityCreated first
     * has both the view and the answer result.
     */
    private boolean contentShown = false;

    public DefaultExamExitConfirmDialog() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
    
	/**
	 * The argument key must match the one read in onActivityCreated.
	 */
	public static DefaultExamExitConfirmDialog newInstance(UserAnswerResult answerResult) {
		DefaultExamExitConfirmDialog examCommitConfirmDialog = new DefaultExamExitConfirmDialog();
        Bundle args = new Bundle();
        args.putSerializable("BkeyAnswerResult", answerResult);
        examCommitConfirmDialog.setArguments(args);
        return examCommitConfirmDialog;
    }
    
	/**
	 * Returns false only for a null paper; expects the paper to hold a UserAnswerResult. Example:
	 * doneCnt 0 exits directly without asking, doneCnt 4 shows the confirmation.
	 */
	public static boolean showExitDialog(FragmentActivity context, Paper paper) {
        if (paper == null) {
            return false;
        }
        context.getSupportFragmentManager();
        final UserAnswerResult answerResult = paper.getUserAnswerResult();
        if (answerResult.getDoneCnt() == 0) {
        	exitPaper(context);
        } else {
        	DialogUtils.showDialog(context.getSupportFragmentManager(), new DialogUtils.DialogBuilder<DialogFragment>() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public DialogFragment build() {
                    return newInstance(answerResult);
                }
            }, null);
        }
        return true;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.ExerciseConfirmDialog);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.include_exercise_confirm, null);
    }

    /**
     * The answer result is read only in onActivityCreated, so if this runs first updateContent
     * does nothing and the later call fills the text.
     */
    @Override
    protected void setupView(View v, Bundle savedInstanceState) {
        statusTitleView = (TextView) v.findViewById(R.id.tv_status_title);
        contentView = (TextView) v.findViewById(R.id.tv_dialog_content);
        leftButton = (TextView) v.findViewById(R.id.tv_left_button);
        rightButton = (TextView) v.findViewById(R.id.tv_right_button);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        statusTitleView.setText(R.string.confirm_exit);
        leftButton.setText(getString(R.string.confirm_cancel));
        rightButton.setText(getString(R.string.confirm_sure));
        updateContent();
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // Set here because getDialog() exists only after the dialog has been created.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(keyListener);
        Bundle b = getArguments();
        if (b != null) {
            //hard-coding  BkeyAnswerResult
            answerResult = (UserAnswerResult) b.getSerializable("BkeyAnswerResult");
        }
        // Without a result there is nothing to show; updateContent below then does nothing because
        // answerResult is null.
        if (answerResult == null) {
            dismiss();
        }
        updateContent();
    }

    /**
     * Both buttons dismiss; only the right one exits the paper first.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_left_button:
            break;
        case R.id.tv_right_button:
            exitPaper(getActivity());
            break;
        default:
            break;
        }
        dismiss();
    }

    /**
     * Consumes the back key's down event so back cannot close the dialog; every other key passes
     * through.
     */
    private DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            return keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN;
        };
    };

    /**
     * Example: doneCnt 3 is formatted as "3" into confirm_undone_exit_content.
     */
    private void updateContent() {
        if(!contentShown && answerResult != null) {
            String donecount = String.valueOf(answerResult.getDoneCnt());
            String content = getString(R.string.confirm_undone_exit_content, donecount);
            contentView.setText(content);
            contentShown = true;
        }
    }

    /**
     * Any exception while notifying is swallowed, and finally still finishes the activity, so
     * leaving never depends on the notification succeeding.
     */
    private static void exitPaper(FragmentActivity context) {
        try {
			Bundle b = new Bundle();
			b.putSerializable("BkeyPaper", ExamManager.getInstance().getExamScene().getCurrentPaper());
			ExamManager.getInstance().notifyPaperState(NotifyStatus.PAPER_EXITED, b);
		} catch (Exception e) {
			e.getMessage();
		} finally {
			context.finish();
		}
    }
}
