/*
 * Shows a paper's summary text in a non-cancelable dialog closed by its one cancel image.
 * showSummaryDialog builds the fragment from the paper's summary, the fragment reads it back from
 * its arguments in onActivityCreated, dismisses itself when it is null or empty, and renders it
 * with QuestionBodyRenderer.
 */
package com.nd.hy.android.exercise.exam.view;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.hy.android.exercise.R;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.up91.module.exercise.data.Paper;
import com.nd.up91.module.exercise.utils.QuestionBodyRenderer;
import com.nd.up91.module.exercise.view.base.ExerciseBaseDialogFragment;

/** 
 * @ClassName: DefaultExamSummaryDialog
 * @Description: 考试总结默认实现框
 */
public class DefaultExamSummaryDialog extends ExerciseBaseDialogFragment implements View.OnClickListener {

    public static final String TAG = DefaultExamSummaryDialog.class.getSimpleName();
    
    /**
     * Filled from the arguments in onActivityCreated; null until then.
     */
    private String summary;

    private TextView titleView;
    private TextView tipContentView;
    private ImageView cancelButton;

    public DefaultExamSummaryDialog() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
    
    /**
     * The summary is stored under "BkeyPaperSummary", the key onActivityCreated reads.
     */
    public static DefaultExamSummaryDialog newInstance(String summary) {
        DefaultExamSummaryDialog examTimeupTipsDialog = new DefaultExamSummaryDialog();
        Bundle args = new Bundle();
        args.putSerializable("BkeyPaperSummary", summary);
        examTimeupTipsDialog.setArguments(args);
        return examTimeupTipsDialog;
    }

    /**
     * Returns false only for a null paper; each call creates a new dialog, shows it under TAG and
     * then makes it non-cancelable.
     */
    public static boolean showSummaryDialog(FragmentActivity context, Paper paper) {
        if (paper == null) {
            return false;
        }
        DialogFragment exitConfirmDialog = DefaultExamSummaryDialog.newInstance(paper.getSummary());
		FragmentManager fm = context.getSupportFragmentManager();
        if (!exitConfirmDialog.isVisible()) {
        	exitConfirmDialog.show(fm, TAG);
        	exitConfirmDialog.setCancelable(false);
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
        return inflater.inflate(R.layout.include_exercise_summary, null);
    }

    /**
     * If this runs before onActivityCreated, summary is still null at this render.
     */
    @Override
    protected void setupView(View v, Bundle savedInstanceState) {
        cancelButton = (ImageView) v.findViewById(R.id.img_cancle);
        tipContentView = (TextView) v.findViewById(R.id.tv_tip_content);
        titleView = (TextView) v.findViewById(R.id.tv_exercise_summary_dialog_title);
        cancelButton.setOnClickListener(this);
        updateContent();
    }

    /**
     * Requires a non-empty summary; otherwise the dialog dismisses itself, yet updateContent still
     * runs once more with the loaded value.
     */
    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        getDialog().setCanceledOnTouchOutside(false);
        Bundle b = getArguments();
        if (b != null) {
        	summary = (String) b.getSerializable("BkeyPaperSummary");
        }
        if (summary != null && summary.length() > 0) {
        } else {
            dismiss();
        }
        updateContent();
    }

    /**
     * Every click dismisses, whichever view was tapped.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.img_cancle:
            break;
        default:
            break;
        }
        dismiss();
    }

    /**
     * Has no once-only guard, so the title is set and the summary rendered on every call.
     */
    private void updateContent() {
        titleView.setText(getString(R.string.exam_paper_summary));
        QuestionBodyRenderer.render(tipContentView, 0, summary, getActivity());
    }
}
