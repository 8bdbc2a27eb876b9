/*
 * Dialog that posts either a new course evaluation or a follow-up, chosen by evaluateId.
 * afterCreate shows the star picker and the matching hint only for the new case. onClick sanitizes
 * the text, picks postEvaluate or postAddition, runs the request on the io scheduler and handles
 * the result on the main thread. Success broadcasts UPDATE_EVALUATE_DATA over EventBus and closes
 * the dialog. Failure re-enables the button and shows the error message.
 */
package com.nd.android.lesson.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.nd.android.lesson.R;
import com.nd.android.lesson.model.CourseEvaluate;
import com.nd.android.lesson.service.api.request.EvaluateSubmitApi;
import com.nd.android.lesson.text.InputSanitizer;
import com.nd.android.lesson.view.widget.StarScoreView;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.hermes.assist.view.base.AssistDialogFragment;
import com.nd.hy.android.hermes.assist.view.widget.ProgressBarCircularIndeterminate;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Writes an evaluation of the course (stars and text) when EVALUATE_ID is 0, else a follow-up to
 * that evaluation. Once posted, UPDATE_EVALUATE_DATA tells the lists to reload.
 */
public class CommentEditDialogFragment extends AssistDialogFragment implements View.OnClickListener {

    /**
     * A value of 0 selects a new evaluation on courseId. Any other value is the evaluation to
     * extend, and courseId then goes unused.
     */
    @Restore("EVALUATE_ID")
    private int evaluateId;
    @Restore("COURSE_ID")
    private int courseId;

    private StarScoreView scoreView;
    private EditText contentInput;
    private ProgressBarCircularIndeterminate progressBar;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_comment_edit;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        scoreView = (StarScoreView) findView(R.id.bsv_score);
        contentInput = (EditText) findView(R.id.et_course_evaluate);
        progressBar = (ProgressBarCircularIndeterminate) findView(R.id.pb_loading);
        scoreView.setVisibility(evaluateId == 0 ? View.VISIBLE : View.GONE);
        contentInput.setHint(evaluateId == 0 ? R.string.evaluate_hint : R.string.add_additional);
        findView(R.id.btn_commit_evaluate).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Sanitizing comes first, so text that is empty after InputSanitizer, not only text typed
        // empty, is rejected before any request is made.
        String content = InputSanitizer.sanitize(contentInput.getText().toString());
        if (TextUtils.isEmpty(content)) {
            showMessage(getString(R.string.evaluate_wrong_input));
            return;
        }
        // The score is only sent for new evaluations, matching the star view being visible only in
        // that case.
        Observable<CourseEvaluate> post = evaluateId == 0
                ? EvaluateSubmitApi.postEvaluate(courseId, scoreView.getScore(), content)
                : EvaluateSubmitApi.postAddition(evaluateId, content);
        progressBar.show();
        // The button stays disabled while the request runs so a second tap can't post twice. Only
        // the error path re-enables it, because success closes the dialog.
        v.setEnabled(false);
        post.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CourseEvaluate>() {
                    @Override
                    public void call(CourseEvaluate evaluate) {
                        progressBar.hide();
                        EventBus.post("UPDATE_EVALUATE_DATA");
                        // dismissAllowingStateLoss lets the result close the dialog even after the
                        // activity has saved its state.
                        dismissAllowingStateLoss();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        progressBar.hide();
                        findView(R.id.btn_commit_evaluate).setEnabled(true);
                        showMessage(throwable.getMessage());
                    }
                });
    }
}
