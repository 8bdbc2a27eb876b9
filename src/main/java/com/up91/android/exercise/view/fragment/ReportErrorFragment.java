/*
 * A dialog with a text box. The submit button sends its text with the course id and question id as
 * a ReportErrorRequest. Success shows a sent message and dismisses the dialog; failure shows the
 * error and keeps the dialog open for another try.
 */
package com.up91.android.exercise.view.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.nd.hy.android.hermes.assist.view.base.AssistDialogFragment;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.up91.android.exercise.R;
import com.up91.android.exercise.action.ReportErrorRequest;

/** Reports a mistake in a question. */
public class ReportErrorFragment extends AssistDialogFragment {
    private EditText contentEdit;

    public static ReportErrorFragment newInstance(int courseId, int questionId) {
        ReportErrorFragment fragment = new ReportErrorFragment();
        Bundle args = new Bundle();
        args.putInt("COURSE_ID", courseId);
        args.putInt("QUESTION_ID", questionId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_report_error;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        contentEdit = findView(R.id.et_report_content);
        findView(R.id.tv_report_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is sent as typed, without trimming, and each tap posts its own request.
                postAction(new ReportErrorRequest(getArguments().getInt("COURSE_ID"), getArguments().getInt("QUESTION_ID"),
                        contentEdit.getText().toString()), new RequestCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean result) {
                        showMessage(R.string.report_error_sent);
                        // Allows the dismiss even when the reply comes after the host has saved
                        // its state.
                        dismissAllowingStateLoss();
                    }

                    @Override
                    public void onFail(RequestError error) {
                        showMessage(error.getMessage());
                    }
                });
            }
        });
    }
}
