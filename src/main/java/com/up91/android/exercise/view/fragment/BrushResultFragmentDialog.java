/*
 * Shows the results of a practice round from a BrushQuestionData read out of the arguments:
 * correct and wrong counts, time spent, catalogue title, and two circular gauges. initView
 * dismisses the dialog if no data arrived; otherwise it binds the views to the stored totals.
 * Then, 600 ms later, updateRunnable adds the newly answered counts and animates the numbers and
 * gauges. The dialog posts PAUSE_TIMER on resume and UPDATE_HEADER_TIMER on dismiss, and it
 * reports resume and destroy to the ResultSessionCallback. Each click closes the dialog and then
 * sends an event or calls the ResultActionListener.
 */
package com.up91.android.exercise.view.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.util.device.DensityUtil;
import com.nd.hy.android.hermes.assist.util.NetworkUtils;
import com.nd.hy.android.hermes.assist.view.base.AssistDialogFragment;
import com.nd.sdp.imapp.fix.Hack;
import com.up91.android.exercise.R;
import com.up91.android.exercise.util.NumberFormatter;
import com.up91.android.exercise.util.NumberTextAnimator;
import com.up91.android.exercise.util.ResultSessionCallback;
import com.up91.android.exercise.service.model.brush.BrushQuestionData;
import com.up91.android.exercise.view.widget.CircleProgressView;

import java.util.List;

public class BrushResultFragmentDialog extends AssistDialogFragment {

    private TextView correctCountView;
    private TextView errorCountView;
    private TextView answerTimeView;
    private TextView brushTitleView;
    private TextView brushCountView;
    private TextView answerQuestionView;

    private TextView endAnswerView;
    private TextView cleanErrorView;

    private TextView hasAnswerCountView;
    private TextView hasAnswerRightCountView;

    private RelativeLayout errorQuestionLayout;

    private ResultActionListener resultListener;
    private ResultSessionCallback stateCallback;

    private BrushQuestionData questionData;

    private Handler handler = new Handler();

    private CircleProgressView hasAnswerProgressView;
    private CircleProgressView rightProgressView;

    /**
     * Adds the new counts into questionData in place, so each run adds them again. onDismiss
     * removes any pending post so that a run cannot land after the dialog closes.
     */
    private Runnable updateRunnable = new Runnable() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void run() {
            getArguments().putBoolean("brush_question_updated", true);
            // Example: 10 answered before and 3 added gives 13, animated with the delta label
            // formatDelta(3). A zero addition leaves both the count and the text unchanged.
            if (questionData.getAddHasAnswerQuestion() != 0) {
                questionData.setHasAnswerQuestionCount(questionData.getAddHasAnswerQuestion() + questionData.getHasAnswerQuestionCount());
                NumberTextAnimator.animate(hasAnswerCountView, NumberFormatter.formatDelta(questionData.getAddHasAnswerQuestion()), String.valueOf(questionData.getHasAnswerQuestionCount()));
            }

            // The right count is updated even when nothing was added, because the rate below is
            // read back from questionData.
            questionData.setHasAnswerQuestionRightCount(questionData.getAddHasAnswerQuestionRight() + questionData.getHasAnswerQuestionRightCount());

            // The gauge still shows the value set in bindData. Its difference from the stored rate
            // drives the animation: 60 shown and 75 stored animates a delta of 15 up to 75, while
            // a zero difference just sets the text.
            int curRightProgress = rightProgressView.getProgress(); //当前正确率
            int countDiff = questionData.getHasAnswerQuestionRightProgress() - curRightProgress;
            int finalRightProgress = questionData.getHasAnswerQuestionRightProgress();
            if (countDiff != 0) {
                NumberTextAnimator.animate(hasAnswerRightCountView,
                        NumberFormatter.format((Object) NumberFormatter.formatDelta(countDiff)), NumberFormatter.format(Integer.valueOf(finalRightProgress)));
            } else {
                hasAnswerRightCountView.setText(NumberFormatter.format(Integer.valueOf(finalRightProgress)));
            }

            // Gauges take their new values only after the text has been set or animated.
            rightProgressView.setProgress(questionData.getHasAnswerQuestionRightProgress());
            hasAnswerProgressView.setProgress(questionData.getHasAnswerQuestionProgress());
        }
    };

    /**
     * Every click dismisses the dialog first, and then the view id picks the action.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onClick(View view) {
            dismissAllowingStateLoss();
            int id = view.getId();
            if (id == R.id.tv_end_answer) {
                EventBus.post("SAVE_BRUSH_QUESTION_ANSWER");
            } else if (id == R.id.tv_answer_question) {
                // Continue fires only when the button still shows the continue-brush text; any
                // other label only closes the dialog.
                if (resultListener != null && answerQuestionView.getText().toString().
                        equals(getText(R.string.continue_brush_question))) {
                    resultListener.onContinueClick();
                }
            } else if (id == R.id.rl_error_question) {
                // The error list is passed on only when it is non-empty and a listener is set.
                List<Integer> errorQuestionIdList = questionData.getmErrorQuestionIds();
                if (errorQuestionIdList != null && errorQuestionIdList.size() > 0 && resultListener != null) {
                    resultListener.onErrorQuestionsClick(errorQuestionIdList);
                }
            }
        }
    };

    public BrushResultFragmentDialog() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public void setResultListener(ResultActionListener listener) {
        this.resultListener = listener;
    }

    public void setStateCallback(ResultSessionCallback stateCallback) {
        this.stateCallback = stateCallback;
    }

    /**
     * The data travels in the arguments under "brush_question_data", where parseArguments reads it
     * back.
     */
    public static BrushResultFragmentDialog newInstance(BrushQuestionData questionData) {
        BrushResultFragmentDialog dialog = new BrushResultFragmentDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("brush_question_data", questionData);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.brush_question_dialog;
    }

    /**
     * Dismissing early when there is no data lets findViews and bindData rely on questionData
     * being non-null.
     */
    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        if (!parseArguments()) {
            dismissAllowingStateLoss();
            return;
        }

        findViews();
        bindData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The width is the screen width minus a 32 dp margin (96 px at density 3, so 984 px on a
        // 1080 px screen), and the current height is kept.
        int[] widthHeight = com.nd.hy.android.commons.util.device.ScreenUtil.getScreenSize(getActivity());

        //设置宽度与高度
        getDialog().getWindow().setLayout(widthHeight[0]
                - DensityUtil.dpToPx(getActivity(), 32f), getDialog().getWindow().getAttributes().height);
        if (stateCallback != null) {
            stateCallback.onDialogResume();
        }

        // The timer pauses whenever the dialog resumes and restarts through UPDATE_HEADER_TIMER in
        // onDismiss.
        EventBus.post("PAUSE_TIMER");
    }

    /**
     * handler is nulled after its callbacks are removed; bindData creates a new one if the dialog
     * binds again.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (handler != null) {
            handler.removeCallbacks(updateRunnable);
            handler = null;
        }

        EventBus.post("UPDATE_HEADER_TIMER");
    }

    private void bindData() {
        correctCountView.setText(questionData.getCorrectSubjectCount() + "");
        errorCountView.setText(questionData.getmErrorQuestionIds().size() + "");

        // The continue button appears only when the current position is above 0.
        if (questionData.getCurQuestionPosition() > 0) {
            answerQuestionView.setVisibility(View.VISIBLE);
        } else {
            answerQuestionView.setVisibility(View.GONE);
        }

        //错误量为0时不可点击 隐藏清空，文字变为
        if (questionData.getmErrorQuestionIds().size() <= 0) {
            cleanErrorView.setVisibility(View.GONE);
            errorCountView.setText("0");
            errorQuestionLayout.setEnabled(false);
        } else {
            cleanErrorView.setVisibility(View.VISIBLE);
            errorQuestionLayout.setEnabled(true);
        }
        // costTime is treated as milliseconds and cut to whole seconds before formatting, so
        // 125400 becomes 125.
        answerTimeView.setText(NetworkUtils.formatDuration((long) ((int) questionData.getCostTime() / 1000)));
        brushTitleView.setText(questionData.getCatalogTitle());
        brushCountView.setText(String.format(getResources().getString(R.string.total_exercise), questionData.getTotalCount()));
        hasAnswerCountView.setText(questionData.getHasAnswerQuestionCount() + "");
        hasAnswerRightCountView.setText(NumberFormatter.format(Integer.valueOf(questionData.getHasAnswerQuestionRightProgress())));
        // Gauges start at the stored values without animation (false), so the delayed runnable
        // shows the movement to the new values.
        hasAnswerProgressView.applyProgress(questionData.getHasAnswerQuestionProgress(), false);
        rightProgressView.applyProgress(questionData.getHasAnswerQuestionRightProgress(), false);

        if (handler == null) {
            handler = new Handler();
        }
        // The 600 ms delay lets the dialog appear with the old totals before updateRunnable
        // changes them.
        if (!getArguments().getBoolean("brush_question_updated")) {
            handler.postDelayed(updateRunnable, 600);
        }
    }

    private void findViews() {
        correctCountView = (TextView) getView().findViewById(R.id.tv_correct_answer);
        errorCountView = (TextView) getView().findViewById(R.id.tv_error_answer);
        answerTimeView = (TextView) getView().findViewById(R.id.tv_answer_time);
        brushTitleView = (TextView) getView().findViewById(R.id.tv_brush_question_title);
        brushCountView = (TextView) getView().findViewById(R.id.tv_brush_question_count);
        answerQuestionView = (TextView) getView().findViewById(R.id.tv_answer_question);

        endAnswerView = (TextView) getView().findViewById(R.id.tv_end_answer);
        cleanErrorView = (TextView) getView().findViewById(R.id.tv_clean_error_question);

        errorQuestionLayout = (RelativeLayout) getView().findViewById(R.id.rl_error_question);

        hasAnswerProgressView = (CircleProgressView) getView().findViewById(R.id.cpv_has_answer);
        rightProgressView = (CircleProgressView) getView().findViewById(R.id.cpv_has_answer_right);
        hasAnswerCountView = (TextView) getView().findViewById(R.id.tv_has_answer_count);
        hasAnswerRightCountView = (TextView) getView().findViewById(R.id.tv_has_answer_right_count);

        endAnswerView.setOnClickListener(clickListener);
        answerQuestionView.setOnClickListener(clickListener);
        errorQuestionLayout.setOnClickListener(clickListener);
    }

    /**
     * Returns false when the bundle or its data is missing, which makes initView dismiss the
     * dialog.
     */
    private boolean parseArguments() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return false;
        }

        questionData = (BrushQuestionData) bundle.getSerializable("brush_question_data");
        return questionData != null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate, before the framework builds the dialog, which is when
        // setStyle takes effect.
        setStyle(STYLE_NORMAL, R.style.GuideUserDlg);
    }

    /**
     * ResultSessionCallback gets onDialogDestroy here, matching the onDialogResume sent from
     * onResume.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (stateCallback != null) {
            stateCallback.onDialogDestroy();
        }
    }

    @Override
    protected int getDialogAnimStyle() {
        return R.style.DialogAnimFromBottom;
    }

    /**
     * onErrorQuestionsClick receives only a non-empty list of wrong question ids. onContinueClick
     * fires only from the continue label.
     */
    public interface ResultActionListener {

        void onErrorQuestionsClick(List<Integer> errorQuestionIdList);

        void onContinueClick();
    }

}
