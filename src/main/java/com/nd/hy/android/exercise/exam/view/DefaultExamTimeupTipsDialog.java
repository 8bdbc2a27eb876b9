/*
 * Tells the user that exam time is up, with one confirm button and no way to dismiss it by back or
 * outside touch. showTimeupDialog always shows it for a non-null paper, whatever has been
 * answered. Confirming asks ExamManager's exam scene to show the score, then finishes the host
 * activity.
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
import com.nd.up91.module.exercise.data.Paper;
import com.nd.up91.module.exercise.data.UserAnswerResult;
import com.nd.up91.module.exercise.utils.DialogUtils;
import com.nd.up91.module.exercise.view.base.ExerciseBaseDialogFragment;

/** 
 * @ClassName: DefaultExamTimeupTipsDialog
 * @Description: 考试时间到默认实现框
 */
public class DefaultExamTimeupTipsDialog extends ExerciseBaseDialogFragment implements View.OnClickListener {

    public static final String TAG = DefaultExamTimeupTipsDialog.class.getSimpleName();
    
    private TextView statusTitleView;
    private TextView contentView;
    private TextView leftButton;
    
    /**
     * Only checked for presence; the dialog text does not depend on it.
     */
    private UserAnswerResult answerResult;
    private boolean contentShown = false;

    public DefaultExamTimeupTipsDialog() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
    
    /**
     * Stores the result under "BkeyAnswerResult", the key onActivityCreated reads.
     */
    public static DefaultExamTimeupTipsDialog newInstance(UserAnswerResult answerResult) {
        DefaultExamTimeupTipsDialog examTimeupTipsDialog = new DefaultExamTimeupTipsDialog();
        Bundle args = new Bundle();
        args.putSerializable("BkeyAnswerResult", answerResult);
        examTimeupTipsDialog.setArguments(args);
        return examTimeupTipsDialog;
    }

    /**
     * Returns false only for a null paper; unlike the exit dialog it does not look at the done
     * count, and the answer result is captured for the builder.
     */
    public static boolean showTimeupDialog(FragmentActivity context, Paper paper) {
        if (paper == null) {
            return false;
        }
        context.getSupportFragmentManager();
        final UserAnswerResult answerResult = paper.getUserAnswerResult();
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
        return true;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.ExerciseConfirmDialog);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.include_exam_timeup_confirm, null);
    }

    /**
     * Only the left button is bound; the title and content come from fixed string resources.
     */
    @Override
    protected void setupView(View v, Bundle savedInstanceState) {
        statusTitleView = (TextView) v.findViewById(R.id.tv_status_title);
        contentView = (TextView) v.findViewById(R.id.tv_dialog_content);
        leftButton = (TextView) v.findViewById(R.id.tv_left_button);
        leftButton.setOnClickListener(this);
        statusTitleView.setText(R.string.str_exam_timeup);
        leftButton.setText(getString(R.string.confirm_sure));
        showTimeupContent();
    }

    /**
     * Same order as the exit dialog: touch-outside and back are blocked first, then the arguments
     * are read.
     */
    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(keyListener);
        Bundle b = getArguments();
        if (b != null) {
        	//hard-coding  BkeyAnswerResult
        	answerResult = (UserAnswerResult) b.getSerializable("BkeyAnswerResult");
        }
        // A missing result dismisses the dialog; the fixed text is still set below.
        if (answerResult == null) {
            dismiss();
        }
        showTimeupContent();
    }

    /**
     * Confirm shows the score and finishes the activity before dismiss runs; any other view only
     * dismisses.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_left_button:
            showScoreAndFinish(getActivity());
            break;
        default:
            break;
        }
    	dismiss();
    }

    /**
     * Consumes the back key's down event, leaving the confirm button as the only way out.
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
     * Sets the same fixed text on every call, so calling it twice is harmless.
     */
    private void showTimeupContent() {
        contentView.setText(R.string.str_exam_timeup_content);
    }

    /**
     * Exceptions from the score dialog are swallowed, and finally finishes the activity either
     * way.
     */
    private static void showScoreAndFinish(FragmentActivity context) {
        try {
        	ExamManager.getInstance().getExamScene().showScoreDialog(context);
        } catch (Exception e) {
        	e.getMessage();
        } finally {
			context.finish();
		}
    }
}
