/*
 * Shows the result screen for a finished paper: it reads a serialized Paper from the saved state
 * or the launching intent, fills the count labels and the ring from the paper's UserAnswerResult,
 * and routes its buttons to ExerciseManager. initData runs first: it binds the current
 * ExerciseScene to this activity, then loads the paper, and builds the views only when a paper was
 * found, so the view fields stay null when loading fails. All rendering reads the same paper
 * field, and the check-wrong button sends that paper back under the same "BkeyPaper" key it was
 * loaded from.
 */
package com.nd.up91.module.exercise.view;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.TextView;

import com.nd.hy.android.exercise.R;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.up91.module.exercise.ExerciseManager;
import com.nd.up91.module.exercise.ExerciseScene;
import com.nd.up91.module.exercise.data.NotifyStatus;
import com.nd.up91.module.exercise.data.Paper;
import com.nd.up91.module.exercise.data.UserAnswerResult;
import com.nd.up91.module.exercise.view.base.ExerciseBaseActivity;
import com.nd.up91.module.exercise.view.widget.RingProgressBar;

/**
 * 得分界面
 */
public class ScoreActivity extends ExerciseBaseActivity implements View.OnClickListener {

    /**
     * Scene taken from ExerciseManager in initData; when it is null, initFragmentActivity is
     * simply skipped.
     */
    private ExerciseScene exerciseScene;
    private TextView btnBack;
    private RingProgressBar ringProgress;
    private TextView tvError;
    private TextView tvUndo;
    private TextView tvRight;
    private TextView tvTotal;
    private TextView tvCheckWrong;
    private TextView tvCheckAll;
    private TextView tvStart;

    /**
     * Set by loadPaper; every view method checks it for null before reading its UserAnswerResult.
     */
    private Paper paper;

    public ScoreActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_score;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        exerciseScene = ExerciseManager.INSTANCE.getExerciseScene();
        if (exerciseScene != null) {
            exerciseScene.initFragmentActivity(this);
        }
        // loadPaper already finishes the activity on failure, so initViews is skipped and no
        // listener or text is set.
        if (loadPaper(savedInstanceState)) {
            initViews();
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // The wrong-answer review is not opened here; the paper is handed to ExerciseManager as a
        // CHECK_WRONG_EXERCISE notification, under the same key used for incoming extras.
        if (viewId == R.id.tv_exercise_check_wrong) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("BkeyPaper", paper);
            ExerciseManager.INSTANCE.notifyPaperState(NotifyStatus.CHECK_WRONG_EXERCISE, bundle);
        } else if (viewId == R.id.tv_exercise_check_all) {
            ExerciseManager.INSTANCE.checkExercise(this);
        } else if (viewId == R.id.tv_exercise_start) {
            // Calling finish after startExercise removes this score screen from the back stack.
            ExerciseManager.INSTANCE.startExercise(this);
            // 关闭Activity
            finish();
        } else if (viewId == R.id.btn_back) {
            finish();
        }
    }

    /**
     * 初始化views
     */
    private void initViews() {
        btnBack = (TextView) this.findViewById(R.id.btn_back);
        ringProgress = (RingProgressBar) this.findViewById(R.id.rpb_statistics_result);
        tvRight = (TextView) this.findViewById(R.id.tv_statistics_right);
        tvError = (TextView) this.findViewById(R.id.tv_statistics_error);
        tvUndo = (TextView) this.findViewById(R.id.tv_statistics_undo);
        tvTotal = (TextView) this.findViewById(R.id.tv_statistics_total);
        tvCheckWrong = (TextView) this.findViewById(R.id.tv_exercise_check_wrong);
        tvCheckAll = (TextView) this.findViewById(R.id.tv_exercise_check_all);
        tvStart = (TextView) this.findViewById(R.id.tv_exercise_start);

        btnBack.setOnClickListener(this);
        tvCheckWrong.setOnClickListener(this);
        tvCheckAll.setOnClickListener(this);
        tvStart.setOnClickListener(this);

        // Visibility is adjusted before the texts are filled; both read the same paper and do
        // nothing when it is null.
        updateCheckAllVisibility();
        showScoreTexts();

        // activityFlagged is inherited from ExerciseBaseActivity; when it is set the back button
        // shows a close label, otherwise the left-arrow drawable.
        if (activityFlagged) {
            btnBack.setText(R.string.score_close);
        } else {
            btnBack.setCompoundDrawablesWithIntrinsicBounds(R.drawable.header_left_selector, 0, 0, 0);
        }
    }

    /**
     * 显示分数
     */
    private void showScoreTexts() {
        if (paper != null) {
            UserAnswerResult userAnswerResult = paper.getUserAnswerResult();
            tvTotal.setText(getString(R.string.score_total_count, userAnswerResult.getTotalCnt()));
            // Each count label is a fixed prefix string followed by the number, and the span sets
            // characters 0 to 3 of that combined text to score_count_size.
            String rightText = getString(R.string.score_result_right_count) + userAnswerResult.getRightCnt();
            SpannableString rightSpanString = new SpannableString(rightText);
            rightSpanString.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.score_count_size)), 0, 3,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvRight.setText(rightSpanString);
            //做错结果，增加样式
            String text = getString(R.string.score_result_wrong_count) + String.valueOf(userAnswerResult.getDoneCnt() - userAnswerResult.getRightCnt());
            SpannableString spannableString = new SpannableString(text);
            spannableString.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.score_count_size)), 0, 3,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvError.setText(spannableString);
            //你没做结果 增加样式
            String text1 = getString(R.string.score_result_undo_count) + String.valueOf(userAnswerResult.getTotalCnt() - userAnswerResult.getDoneCnt());
            SpannableString spannableString1 = new SpannableString(text1);
            spannableString1.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.score_count_size)), 0, 3,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvUndo.setText(spannableString1);
            // The ring receives the rate from UserAnswerResult unchanged.
            ringProgress.setPerCent(userAnswerResult.getRate());
        }
    }

    /**
     * When every question is right (total equals right count), the check-wrong button is hidden
     * and check-all switches to its own background selector; otherwise the layout defaults stay.
     */
    private void updateCheckAllVisibility() {
        if (paper != null) {
            UserAnswerResult userAnswerResult = paper.getUserAnswerResult();
            if (userAnswerResult.getTotalCnt() == userAnswerResult.getRightCnt()) {
                tvCheckWrong.setVisibility(View.GONE);
                tvCheckAll.setBackgroundResource(R.drawable.bg_exercise_score_check_all_selector);
            }
        }
    }

    /**
     * Prefers the saved instance state and falls back to the intent extras when that is null or
     * lacks the key. On a null paper it shows
     * exercise_init_invalid, finishes and returns false.
     */
    private boolean loadPaper(Bundle savedInstanceState) {
        if (savedInstanceState == null || !savedInstanceState.containsKey("BkeyPaper")) {
            savedInstanceState = this.getIntent().getExtras();
        }
        if (savedInstanceState != null) {
            paper = (Paper) savedInstanceState.getSerializable("BkeyPaper");
        }

        if (paper == null) {
            showToast(getString(R.string.exercise_init_invalid));
            finish();
            return false;
        } else {
            return true;
        }
    }
}
