/*
 * Entry screen for one online exam: it loads the exam's info and the server's current time through
 * the exam scene's data strategy, then shows title, score summary, time limit, pass line and an
 * enter button. The button's label, drawable level and clickability depend on user status, server
 * time against the begin and end times, course hours, mode and remaining resits. initData shows
 * the loading state and requests the info. Every onResume requests server time, and a successful
 * reply requests the info again and refreshes the button. The flags timeLoaded,
 * serviceTimeFetched, examInfoFetched and examInfoLoaded are shared between these callbacks and
 * decide what showEmptyState and refreshEnterButton draw.
 */
package com.nd.hy.android.exercise.exam.view;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nd.hy.android.commons.util.LogUtil;
import com.nd.hy.android.commons.util.net.NetStateListener;
import com.nd.hy.android.commons.util.net.NetStateManager;
import com.nd.hy.android.exercise.R;
import com.nd.hy.android.exercise.exam.ExamManager;
import com.nd.hy.android.exercise.exam.data.OnlineExamInfo;
import com.nd.hy.android.exercise.exam.data.ServerTime;
import com.nd.hy.android.exercise.exam.view.widget.RingGradientBar;
import com.nd.hy.android.hermes.frame.loader.IUpdateListener;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.up91.module.exercise.utils.ScoreFormatter;
import com.nd.up91.module.exercise.utils.TextEllipsizer;
import com.nd.up91.module.exercise.view.callback.ExerciseCallback;

import java.util.Date;
import java.util.List;

/**
 * 在线考试信息入口
 */
public class OnlineExamInfoFrag extends BaseFragment
        implements View.OnClickListener, NetStateListener,
            IUpdateListener<List<OnlineExamInfo>>{

    ScrollView scrollView;
    TextView titleText;
    ImageButton backButton;
    TextView detailText;
    ViewGroup progressContainer;
    RingGradientBar progressBar;
    TextView bestScoreText;
    TextView bestScoreKeyText;
     TextView notScoreText;
    TextView examTimeText;
    TextView scoreThresholdText;
    ViewGroup introContainer;
     TextView enterExamButton;
    View emptyContainer;
     TextView emptyText;
    ProgressBar emptyLoader;

    /**
     * Null until info arrives; a null object or a null target id is treated as no exam everywhere
     * in this class.
     */
    private OnlineExamInfo examInfo;
    private float scale = 1.0F;
    /**
     * True only after a successful, non-null server time reply; until then the enter button shows
     * a waiting label.
     */
    private boolean timeLoaded = false;
    /**
     * Server "now", compared in milliseconds with the exam's begin and end times.
     */
    private Date serverTime;
    /**
     * Set once the server time request finishes, whether it succeeded or failed; showEmptyState
     * does nothing until it is set.
     */
    private boolean serviceTimeFetched = false;
    /**
     * Cleared at the start of each info request and set when it finishes, either way. It lets
     * showEmptyState tell "still loading" from "no exam".
     */
    private boolean examInfoFetched = false;
    /**
     * Set only when info actually arrives; both showEmptyState and refreshEnterButton depend on
     * it.
     */
    private boolean examInfoLoaded = false;
    /**
     * Reset to 0 on every server time request; any positive value sends showEmptyState to the
     * connection-error message.
     */
    private int retryCount = 0;
    private boolean resumePending = false;
    /**
     * The host activity's extras, forwarded unchanged to both data strategy requests.
     */
    private Bundle intentExtras = null;
    private static int startValue = generateRequestCode();

    public OnlineExamInfoFrag() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fg_exam_online_exam_info;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Extras must be captured before reload, because fetchExamInfo passes them on.
        intentExtras = getActivity().getIntent().getExtras();
        initViews();
        showLoadingState();
        // The info is requested here and again after onResume's server time reply, so it can be
        // fetched twice on first display.
        reload();
    }

    @Override
    public void onResume() {
        super.onResume();
        NetStateManager.registerListener(this);

        if (resumePending) {
            resumePending = false;
            showLoadingState();
        }

        // The time is fetched again on every resume, so the time-based button state is recomputed
        // against a fresh server clock.
        fetchServerTime();
    }

    @Override
    public void onPause() {
        super.onPause();
        NetStateManager.unregisterListener(this);
    }

    /**
     * Relies on getView() being non-null, which holds because it is only reached from initData.
     */
    private void findViews() {
        View root = getView();
        scrollView = (ScrollView) root.findViewById(R.id.sv_content);
        titleText =  (TextView) root.findViewById(R.id.tv_online_exam_tittle);
        backButton =  (ImageButton) root.findViewById(R.id.iv_header_left);
        detailText =  (TextView) root.findViewById(R.id.tv_tittle_detail);
        progressContainer =  (ViewGroup) root.findViewById(R.id.rl_exam_progress);
        progressBar =  (RingGradientBar) root.findViewById(R.id.progress_bar);
        bestScoreText =  (TextView) root.findViewById(R.id.tv_best_score_value);
        bestScoreKeyText =  (TextView) root.findViewById(R.id.tv_best_score_key);
        notScoreText =  (TextView) root.findViewById(R.id.tv_not_score);
        examTimeText =  (TextView) root.findViewById(R.id.tv_exam_time);
        scoreThresholdText =  (TextView) root.findViewById(R.id.tv_score_threshold);
        introContainer =  (ViewGroup) root.findViewById(R.id.ll_exam_intro);
        enterExamButton =  (TextView) root.findViewById(R.id.tv_enter_exam);
        emptyContainer = root.findViewById(R.id.vg_empty_container);
        emptyText = (TextView) root.findViewById(R.id.tv_empty);
        emptyLoader = (ProgressBar) root.findViewById(R.id.pb_empty_loader);
    }

    private void initViews() {
        // Lookup exceptions are logged and not rethrown.
        try {
            findViews();
        } catch (Exception e) {
            LogUtil.logException(e);
        }

        backButton.setOnClickListener(this);
    }

    /**
     * examInfoFetched is cleared first so that, while the request runs, showEmptyState keeps the
     * loading text instead of the no-exam message. On failure, a non-null error message takes the
     * no-course-flag-false path and shows the message; a null error takes the connection-error
     * path. onFail sets examInfoFetched first, so showEmptyState can act although examInfoLoaded
     * stays clear.
     */
    private void fetchExamInfo() {
        LogUtil.log("remoteOnlineExamInfo", "remoteOnlineExamInfo");
        examInfoFetched = false;
        ExamManager.getInstance().getExamScene().getmDataStrategy()
                .getExaminfo(intentExtras, new ExerciseCallback<OnlineExamInfo>() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onFail(String errInfo) {
                examInfoFetched = true;
                if (errInfo != null) {
                    showEmptyState(false);
                    showToast(errInfo);
                } else {
                    showEmptyState(true);
                }
            }

            @Override
            public void onSuccess(OnlineExamInfo data) {
                // Flags are set before showExamInfo because its final refreshEnterButton call
                // checks examInfoLoaded.
                examInfoLoaded = true;
                examInfoFetched = true;
                examInfo = data;
                if (examInfo == null || examInfo.getTargetId() == null) {
                    showEmptyState(false);
                } else {
                    showExamInfo();
                }
            }
        });
    }

    /**
     * A failure clears timeLoaded and shows the connection-error state. A null reply shows the
     * empty state. A real time is stored, then the exam info is requested again and the button is
     * redrawn at once with the current info; it is redrawn once more when the new info arrives.
     */
    private void fetchServerTime() {
        serviceTimeFetched = false;
        retryCount = 0;
        ExamManager.getInstance().getExamScene().getmDataStrategy()
                .getServiceTime(intentExtras,  new ExerciseCallback<ServerTime>() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onFail(String errInfo) {
                serviceTimeFetched = true;
                timeLoaded = false;
                showEmptyState(true);
            }

            @Override
            public void onSuccess(ServerTime data) {
                serviceTimeFetched = true;
                if (data == null) {
                    timeLoaded = false;
                    showEmptyState(false);
                } else {
                    serverTime = data.getNow();
                    timeLoaded = true;
                    fetchExamInfo();
                    refreshEnterButton();
                }
            }
        });
    }

    /**
     * Hides the content and shows the spinner with the wait text, clearing any error icon left by
     * showEmptyState.
     */
    protected void showLoadingState() {
        scrollView.setVisibility(View.GONE);
        emptyContainer.setVisibility(View.VISIBLE);
        emptyLoader.setVisibility(View.VISIBLE);
        emptyText.setText(R.string.wait_for_loading);
        emptyText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    /**
     * Does nothing until info has loaded or its request has finished and the server time request
     * has finished, and does nothing when examInfo is usable. With noCourseFound or a positive
     * retryCount, it shows the connection-error text, a smaller refresh hint and an icon, and
     * makes the text clickable so onClick can retry. Otherwise, once the info request has
     * finished, it shows the two-part no-exam message without a click handler. Before that, the
     * loading text stays.
     */
    protected void showEmptyState(boolean noCourseFound) {
        if ((!examInfoLoaded && !examInfoFetched) || !serviceTimeFetched) {
            return;
        }

        if (examInfo == null || examInfo.getTargetId() == null) {
            if (noCourseFound || retryCount > 0) {
                emptyLoader.setVisibility(View.GONE);
                showToast(getResources().getString(R.string.no_connection));
                SpannableStringBuilder builder = new SpannableStringBuilder(getActivity().getResources().getString(R.string.online_exam_info_failed));
                SpannableString appendString = new SpannableString(getActivity().getResources().getString(R.string.trains_list_refresh));
                appendString.setSpan(new RelativeSizeSpan(0.8f), 0, appendString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(appendString);
                emptyText.setText(builder);
                emptyText.setOnClickListener(this);
                emptyText.setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        R.drawable.ic_train_connection_error,
                        0, 0);
            } else {
                if (examInfoFetched) {
                    emptyLoader.setVisibility(View.GONE);
                    SpannableStringBuilder builder = new SpannableStringBuilder();
                    SpannableString string1 = new SpannableString(getActivity().getResources().getString(R.string.exam_no_info_1));
                    SpannableString string2 = new SpannableString(getActivity().getResources().getString(R.string.exam_no_info_2));
                    string1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black)), 0, string1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    string2.setSpan(new RelativeSizeSpan(0.8f), 0, string2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.append(string1);
                    builder.append(string2);
                    emptyText.setText(builder);
                    emptyText.setOnClickListener(null);
                    emptyText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
            }
        }
    }



    /**
     * The back button closes the host activity. The enter button starts or continues the exam. A
     * tap on the error text shows loading again and refetches the server time, which in turn
     * refetches the info.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_header_left) {
            getActivity().finish();
        } else if (id == R.id.tv_enter_exam) {
            // Status 1 means an exam is under way, which is continued; otherwise a new one starts.
            if (examInfo.getUserStatus() == 1) {
                ExamManager.getInstance().continueExam(getActivity());
            } else {
                ExamManager.getInstance().startExam(getActivity(), null);
            }
        } else if (id == R.id.tv_empty) {
            showLoadingState();
            fetchServerTime();
        }
    }

    /**
     * Clears examInfoLoaded so a stale result cannot satisfy refreshEnterButton or showEmptyState
     * while the new request is in flight.
     */
    public void reload() {
        examInfoLoaded = false;
        fetchExamInfo();
    }
    
    @Override
    public void onUpdate(List<OnlineExamInfo> data) {
        // Only the first element is used; a null or empty list leaves examInfo null and leads to
        // the empty state.
        examInfoLoaded = true;
        examInfo = (data == null || data.size() <=  0)? null : data.get(0);
        if(examInfo == null || examInfo.getTargetId() == null) {
            showEmptyState(false);
        } else {
            showExamInfo();
        }
    }

    @Override
    public void onNetStateChanged(NetStateManager.NetState state) {
    }
    
    /**
     * Shows the content and fills it from examInfo. The title is cut to 40 characters with "...",
     * and a formatting exception only prints its stack trace. The score area has three cases: no
     * score yet and not waiting for marking; waiting for marking (status 2) with a current score
     * of 0 or more; everything else, including status 2 with a negative current score, which shows
     * the best and last scores.
     */
    private void showExamInfo() {
        emptyContainer.setVisibility(View.GONE);
        scrollView.setVisibility(View.VISIBLE);
        try {
            titleText.setText(TextEllipsizer.ellipsize(examInfo.getTitle(), 40, "..."));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Stays empty in the no-score case, so the score text is blank unless the device is
        // offline.
        String bestScoreValue = "";
        // 无考试成绩，且不处于阅卷中状态
        if (examInfo.getLastScore() < 0 && examInfo.getUserStatus() != 2) {
            bestScoreKeyText.setVisibility(View.INVISIBLE);
            bestScoreText.setVisibility(View.INVISIBLE);
            notScoreText.setVisibility(View.VISIBLE);
            detailText.setVisibility(View.VISIBLE);
            detailText.setText(String.format(getResources().getString(R.string.exam_online_exam_no_score_and_left), examInfo.getCanResitTimes() + ""));
        } else if (examInfo.getUserStatus() == 2 && examInfo.getCurrentScore() >= 0) {
            bestScoreKeyText.setVisibility(View.VISIBLE);
            bestScoreKeyText.setText(getResources().getString(R.string.exam_wait_4_mark_2));
            bestScoreText.setVisibility(View.VISIBLE);
            bestScoreValue = ScoreFormatter.format(examInfo.getCurrentScore());
            notScoreText.setVisibility(View.INVISIBLE);
            detailText.setVisibility(View.VISIBLE);
        } else {
            bestScoreKeyText.setVisibility(View.VISIBLE);
            bestScoreKeyText.setText(getResources().getString(R.string.exam_best_score));
            bestScoreText.setVisibility(View.VISIBLE);
            notScoreText.setVisibility(View.INVISIBLE);
            detailText.setVisibility(View.VISIBLE);
            detailText.setText(String.format(getResources().getString(R.string.exam_online_exam_last_and_left),
                    ScoreFormatter.format(examInfo.getLastScore()), examInfo.getCanResitTimes() + ""));
            bestScoreValue = ScoreFormatter.format(examInfo.getBestScore());
        }

        // Offline, the score is replaced by a not-connected text at 20sp; online, the score is
        // drawn at 70sp.
        if (!NetStateManager.isNetworkAvailable(false)) {
            bestScoreValue = getString(R.string.exam_best_score_not_connected);
            bestScoreText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        } else {
            bestScoreText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 70);
        }
        bestScoreText.setText(bestScoreValue);
        // The ring gets a maximum of 100 only when the best score reaches the pass score while
        // online; otherwise it gets 0.
        if (examInfo.getBestScore() >= examInfo.getPassScore() && NetStateManager.isNetworkAvailable(false)) {
            progressBar.setMaxProgress(100);
            progressBar.startAnimation();
            progressBar.postInvalidate();
        } else {
            progressBar.setMaxProgress(0);
            progressBar.startAnimation();
        }

        String limitTime = formatDuration(examInfo.getLimitSeconds());
        examTimeText.setText(limitTime);
        scoreThresholdText.setText(String.format(getResources().getString(R.string.exam_online_exam_pass_line),
                ScoreFormatter.format(examInfo.getPassScore())));
        refreshEnterButton();
    }

    /**
     * Under 120 minutes the value is truncated to whole minutes: 5400s is 90 minutes and gives
     * "90" in the minute string. From 120 minutes on, hours are used. 7200s is exactly 2.0 hours,
     * and "%2d" pads it to " 2". 9000s is 2.5 hours, and "%2.1f" gives "2.5".
     */
    private String formatDuration(float seconds) {
        String durationString = null;
        float minutes = seconds / 60F;
        if (minutes < 120) {
            String minutesInt = (int) minutes + "";
            durationString = String.format(getResources().getString(R.string.exam_online_exam_time_minute), minutesInt);
        } else {
            float hours = minutes / 60F;
            int iHours = (int) hours;
            if (hours == iHours) {
                durationString = String.format("%2d小时", iHours);
            } else {
                durationString = String.format("%2.1f小时", hours);
            }
        }
        return durationString;
    }

    /**
     * The listener is removed first, so only the branches that set it again leave the button
     * clickable; level 1 marks those branches and level 2 the inactive ones. Branches are checked
     * in order: no server time, then status 1 (continue), then status 2 (awaiting marking), then
     * the exam has ended, then the course-hours rules, then plain time-window rules. Begin and end
     * times are parsed with Long.valueOf, which throws on non-numeric text. If time is loaded but
     * the info is not, only the listener and intro visibility change.
     */
    private void refreshEnterButton() {
        enterExamButton.setOnClickListener(null);
        introContainer.setVisibility(View.VISIBLE);

        if (!timeLoaded) {
            enterExamButton.setText("获取考试时间中，等待或重试");
            enterExamButton.getBackground().setLevel(2);
        } else if (examInfoLoaded && examInfo != null && examInfo.getTargetId() != null) {
            if (examInfo.getUserStatus() == 1) {
                enterExamButton.setText(getResources().getString(R.string.exam_go_on_examing));
                enterExamButton.getBackground().setLevel(1);
                enterExamButton.setOnClickListener(this);
            } else if (examInfo.getUserStatus() == 2) {
                enterExamButton.setText(getResources().getString(R.string.exam_wait_4_mark));
                showSubjectiveWaiting();
                enterExamButton.getBackground().setLevel(2);
            } else if (examInfo.getUserStatus() != 1 && examInfo.getUserStatus() != 2
                    && Long.valueOf(examInfo.getEndTime()) <= serverTime.getTime()) {
                enterExamButton.setText(getResources().getString(R.string.exam_has_end));
                enterExamButton.getBackground().setLevel(2);
                showExamEnded();
            } else if (examInfo.isHasCourseHours()) {
                if (!examInfo.isEnoughHours() && Long.valueOf(examInfo.getBeginTime()) > serverTime.getTime()) {
                    enterExamButton.setText(getResources().getString(R.string.exam_time_no_reach_hour_no_enough));
                    enterExamButton.getBackground().setLevel(2);
                } else if (!examInfo.isEnoughHours() && Long.valueOf(examInfo.getBeginTime()) <= serverTime.getTime()
                        && Long.valueOf(examInfo.getEndTime()) > serverTime.getTime()) {
                    enterExamButton.setText(getResources().getString(R.string.exam_hour_no_enough));
                    enterExamButton.getBackground().setLevel(2);
                } else if (!examInfo.isEnoughHours() && Long.valueOf(examInfo.getEndTime()) <= serverTime.getTime()) {
                    enterExamButton.setText(getResources().getString(R.string.exam_time_has_pass));
                    enterExamButton.getBackground().setLevel(2);
                    showExamEnded();
                } else if (examInfo.isEnoughHours() && Long.valueOf(examInfo.getBeginTime()) > serverTime.getTime()) {
                    enterExamButton.setText(getResources().getString(R.string.exam_time_no_reach));
                    enterExamButton.getBackground().setLevel(2);
                } else if (examInfo.isEnoughHours() && Long.valueOf(examInfo.getBeginTime()) <= serverTime.getTime()
                        && Long.valueOf(examInfo.getEndTime()) > serverTime.getTime()) {
                    if (examInfo.getMode() == 1 && examInfo.getCanResitTimes() > 0) {
                        enterExamButton.setText(getResources().getString(R.string.exam_enter_exam));
                        enterExamButton.getBackground().setLevel(1);
                        enterExamButton.setOnClickListener(this);
                    } else if (examInfo.getMode() == 0 && examInfo.getCanResitTimes() > 0 && examInfo.getUserStatus() != 1 &&
                            examInfo.getUserStatus() != 2) {
                        enterExamButton.setText(getResources().getString(R.string.exam_has_begin_enter_exam));
                        enterExamButton.getBackground().setLevel(1);
                        enterExamButton.setOnClickListener(this);
                    } else if (examInfo.getCanResitTimes() <= 0) {
                        enterExamButton.setText(getResources().getString(R.string.exam_has_no_times));
                        enterExamButton.getBackground().setLevel(2);
                    }
                }
            } else {
                if (Long.valueOf(examInfo.getBeginTime()) <= serverTime.getTime()
                        && Long.valueOf(examInfo.getEndTime()) > serverTime.getTime()) {
                    if (examInfo.getMode() == 1 && examInfo.getCanResitTimes() > 0) {
                        enterExamButton.setText(getResources().getString(R.string.exam_enter_exam));
                        enterExamButton.getBackground().setLevel(1);
                        enterExamButton.setOnClickListener(this);
                    } else if (examInfo.getMode() == 0 && examInfo.getCanResitTimes() > 0 && examInfo.getUserStatus() != 1 &&
                            examInfo.getUserStatus() != 2) {
                        enterExamButton.setText(getResources().getString(R.string.exam_has_begin_enter_exam));
                        enterExamButton.getBackground().setLevel(1);
                        enterExamButton.setOnClickListener(this);
                    } else if (examInfo.getCanResitTimes() <= 0) {
                        enterExamButton.setText(getResources().getString(R.string.exam_has_no_times));
                        enterExamButton.getBackground().setLevel(2);
                    }
                } else {
                    enterExamButton.setText(getResources().getString(R.string.exam_time_no_reach));
                    enterExamButton.getBackground().setLevel(2);
                }
            }
        }
    }

    /**
     * Used only for status 2: the detail line shows the remaining resits and the key label
     * switches to the marking text.
     */
    private void showSubjectiveWaiting() {
        detailText.setText(String.format(getResources().getString(R.string.exam_online_exam_subjective), examInfo.getCanResitTimes() + ""));
        bestScoreKeyText.setText(getResources().getString(R.string.exam_wait_4_mark_2));
    }

    /**
     * Hides the intro block. A last score of exactly -1 hides the detail line; any other value,
     * negatives included, is formatted and shown.
     */
    public void showExamEnded() {
        introContainer.setVisibility(View.INVISIBLE);
        if (examInfo.getLastScore() != -1) {
            detailText.setVisibility(View.VISIBLE);
            detailText.setText(String.format(getResources().getString(R.string.exam_online_exam_last),
                    ScoreFormatter.format(examInfo.getLastScore())));
        } else {
            detailText.setVisibility(View.GONE);
        }
    }
}
