/*
 * Text input for a subjective answer. newInstance puts the question and answer into the arguments
 * and keeps the listener in a field; setupView prefills the edit box from the stored answer, and
 * the right button writes the text back, hands it to the listener and posts SUBJECT_INPUT_SUBMIT
 * with the answer.
 */
package com.nd.up91.module.exercise.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.nd.hy.android.exercise.R;
import com.nd.up91.module.exercise.ExerciseManager;
import com.nd.up91.module.exercise.data.NotifyStatus;
import com.nd.up91.module.exercise.data.Question;
import com.nd.up91.module.exercise.data.UserAnswer;
import com.nd.up91.module.exercise.view.base.ExerciseBaseDialogFragment;

/**
 * 主观题作答输入框：确定后写入答案，交给监听者并通知宿主 SUBJECT_INPUT_SUBMIT。
 */
public class DefaultSubjectInputDialog extends ExerciseBaseDialogFragment implements View.OnClickListener {

    public interface SubjectInputListener {
        void onSubmit(Question question, UserAnswer userAnswer);
    }

    /**
     * Not part of the arguments, so a fragment the system recreates has no listener and onClick
     * skips that call.
     */
    private SubjectInputListener listener;
    private EditText input;

    public static DefaultSubjectInputDialog newInstance(Context context, Question question, UserAnswer userAnswer,
                                                        SubjectInputListener listener) {
        DefaultSubjectInputDialog dialog = new DefaultSubjectInputDialog();
        Bundle args = new Bundle();
        args.putSerializable("BkeyQuestion", question);
        args.putSerializable("BkeyAnswer", userAnswer);
        dialog.setArguments(args);
        dialog.listener = listener;
        return dialog;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.include_subject_input, null);
    }

    @Override
    protected void setupView(View v, Bundle savedInstanceState) {
        input = (EditText) v.findViewById(R.id.et_subject_input);
        // Prefilled so editing starts from the answer already saved.
        input.setText(((UserAnswer) getArguments().getSerializable("BkeyAnswer")).getAnswer());
        v.findViewById(R.id.tv_left_button).setOnClickListener(this);
        v.findViewById(R.id.tv_right_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_right_button) {
            UserAnswer answer = (UserAnswer) getArguments().getSerializable("BkeyAnswer");
            answer.setAnswer(input.getText().toString());
            if (listener != null) {
                listener.onSubmit((Question) getArguments().getSerializable("BkeyQuestion"), answer);
            }
            Bundle bundle = new Bundle();
            bundle.putSerializable("BkeyAnswer", answer);
            // Posted even without a listener, so the host hears of the input either way.
            ExerciseManager.INSTANCE.notifyPaperState(NotifyStatus.SUBJECT_INPUT_SUBMIT, bundle);
        }
        // Both buttons close the dialog; only the right one saves.
        dismiss();
    }
}
