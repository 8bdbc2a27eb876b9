/*
 * Shows a guide dialog that is stretched across the screen and closes on a tap. newInstance stores
 * the guide type in the arguments, and afterCreate reads it back and wires the guide layout's
 * click listener.
 */
package com.up91.android.exercise.view.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.nd.hy.android.hermes.assist.view.base.AssistDialogFragment;
import com.nd.sdp.imapp.fix.Hack;
import com.up91.android.exercise.R;
import com.up91.android.exercise.service.model.GuideType;

public class ErrorQuestionGuideDialogFragment extends AssistDialogFragment implements View.OnClickListener {
    private static final String TAG = "LLL" + ErrorQuestionGuideDialogFragment.class.getName();
    private GuideType guideType;
    private RelativeLayout guideLayout;

    public ErrorQuestionGuideDialogFragment() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dialog_error_question_guide;
    }


    /**
     * Stores the guide type under GUIDE_TYPE, the key readArguments reads back.
     */
    public static ErrorQuestionGuideDialogFragment newInstance(GuideType guideType) {
        Bundle args = new Bundle();
        args.putSerializable("GUIDE_TYPE", guideType);
        ErrorQuestionGuideDialogFragment fragment = new ErrorQuestionGuideDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void readArguments() {
        Bundle arg = getArguments();
        guideType = (GuideType) arg.getSerializable("GUIDE_TYPE");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the guide style with style flag 0, so the dialog keeps its default frame.
        setStyle(0, R.style.GuideUserDlg);
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        readArguments();

        // The whole guide layout is the click target, so a tap anywhere on it closes the dialog.
        guideLayout = (RelativeLayout) getView().findViewById(R.id.rl_error_question_guide);
        guideLayout.setOnClickListener(this);

    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        // FILL_HORIZONTAL gravity stretches the dialog window to the full screen width.
        attributes.gravity = Gravity.FILL_HORIZONTAL;
        dialog.getWindow().setAttributes(attributes);
        return dialog;
    }

    @Override
    protected int getDialogTheme() {
        return 0;
    }

    @Override
    public void onClick(View v) {
        // Uses the state-loss variant so the dismiss still works if the fragment state has already
        // been saved.
        dismissAllowingStateLoss();
    }

}
