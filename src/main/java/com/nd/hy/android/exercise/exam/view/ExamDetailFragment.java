/*
 * Shows the details of one exam and decides what its enter button offers. initData reads the exam
 * id from the hosting activity's intent, prepares the title, back button and info font, then shows
 * the loading panel. updateEnterState compares the current time with the exam window and checks
 * the user status, mode and remaining resit count to set the button's label, background level and
 * clickability. Before the exam begins, countDownRunnable ticks once a second on the shared
 * Handler until it reaches zero and then enables entry. The network listener is registered only
 * between onResume and onPause, and tapping enter sets a flag that makes the next onResume reload.
 */
package com.nd.hy.android.exercise.exam.view;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nd.hy.android.commons.util.net.NetStateListener;
import com.nd.hy.android.commons.util.net.NetStateManager;
import com.nd.hy.android.exercise.R;
import com.nd.hy.android.exercise.exam.data.ExaminfoNew;
import com.nd.up91.module.exercise.utils.DebugLogger;
import com.nd.up91.module.exercise.utils.ScoreFormatter;
import com.nd.up91.module.exercise.utils.TextEllipsizer;

import java.util.Date;

/**
 * 考生详情
 */
public class ExamDetailFragment extends BaseFragment implements View.OnClickListener, NetStateListener {

    private final static int requestCode = generateRequestCode();

    ScrollView           scrollView;
    TextView             titleView;
    ImageButton          backButton;
    TextView             countDownView;
    TextView             infoView;
    TextView statusView;

    ViewGroup emptyContainer;
    TextView  enterExamButton;
    View loadingLayout;
    TextView loadingText;
    ProgressBar progressBar;

    private ExaminfoNew examInfo;
    /**
     * Time used as "now" by updateEnterState when it compares against the exam's begin and end
     * times.
     */
    private Date     currentDate;
    /**
     * Milliseconds left until the exam begins, set by updateEnterState and lowered by 1000 on each
     * countdown tick.
     */
    private long     countDownMillis;
    private float    scale        = 1;
    private boolean  netReady     = false;
    private boolean  paused       = false;
    private boolean  started      = false;
    private boolean  loaded       = false;
    private int      state        = 0;
    /**
     * Set when the user taps enter, so the next onResume reloads once and then clears it.
     */
    private boolean  needRefresh  = false;
    private int      examId       = 0;
    /**
     * Created with no Looper argument, so it runs posted ticks on the thread that constructs the
     * fragment.
     */
    private Handler  handler      = new Handler();

    @Override
    protected int getLayoutId() {
        return R.layout.fg_exam_detail;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // A missing extra yields 0, which the next check treats as "no exam": only a toast shows
        // and the views stay unset.
        examId = getActivity().getIntent().getIntExtra("BkeyExamId", 0);
        if (examId == 0) {
            showToast("传递examId参数为空");
        } else {
            initViews();
            loadData();
        }
    }

    private void loadData() {
        // Negative ids are only logged; any positive id switches the screen to the loading panel.
        if(examId < 0){
            DebugLogger.log("examId is null");
        }else{
            showLoading();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        NetStateManager.registerListener(this);
        refreshIfNeeded();
    }

    private void refreshIfNeeded() {
        if (needRefresh) {
            // The flag is cleared before reloading, so a single return to the screen triggers only
            // one reload.
            needRefresh = false;
            loadData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        NetStateManager.unregisterListener(this);
    }

    private Runnable countDownRunnable = new Runnable() {
        @Override
        public void run() {
            // Stops ticking once the fragment is detached, so later ticks never touch resources or
            // views.
            if(getActivity() == null) return;
            if (countDownMillis > 0) {
                String remain = formatCountDown(countDownMillis);
                // 开始计时
                countDownView.setText(Html.fromHtml(String.format(getResources().getString(R.string.exam_count_down), remain)));
                // The next tick is posted before the subtraction, so the displayed value trails by
                // one tick. With 2500 ms left it shows 00:00:02, 00:00:01 and 00:00:00, then the
                // value is -500 and the next tick enables entry.
                handler.postDelayed(countDownRunnable, 1000);
                countDownMillis -= 1000;
            } else {
                // The countdown has ended, so the button becomes a clickable enter button and the
                // remaining resit count replaces the timer.
                enterExamButton.setText(R.string.exam_enter_exam);
                enterExamButton.getBackground().setLevel(1);
                enterExamButton.setOnClickListener(ExamDetailFragment.this);
                int remainCount = examInfo.getCanResitTimes();
                countDownView.setText(Html.fromHtml(String.format(getResources().getString(R.string.exam_remain), remainCount)));
                handler.removeCallbacks(countDownRunnable);
            }
        }
    };

    private void initViews() {
        try {
            // Any exception here is only printed, so the back button, font and loading click setup
            // still run.
            String title = TextEllipsizer.ellipsize("-", 40, "...");
            titleView.setText(title);
        } catch (Exception e) {
            e.printStackTrace();
        }
        backButton.setOnClickListener(this);

        Typeface typeFace = Typeface.createFromAsset(getResources().getAssets(), "fonts/OpenSans-CondLight.ttf");
        infoView.setTypeface(typeFace);

        // Makes the loading panel tappable so the user can retry.
        loadingLayout.setOnClickListener(this);

    }

    protected void showLoading() {
        scrollView.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        loadingText.setText(R.string.wait_for_loading);
        loadingText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,0);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_exam_header_left) {
            getActivity().finish();
        } else if (id == R.id.tv_enter_exam) {
            // Entry only flags a reload for the next resume, and only once exam info exists.
            if (examInfo != null) {
                // 回到页面时重新加载
                needRefresh = true;
            }
        } else if (id == R.id.vg_empty_container) {
            loadData();
        }
    }

    private void updateEnterState() {
        // The listener is cleared first, so only the branches that set it again make the button
        // clickable. Those branches use background level 1, and the rest use level 2.
        enterExamButton.setOnClickListener(null);
        emptyContainer.setVisibility(View.VISIBLE);
        if (!netReady) {
            // 获取考试时间
            enterExamButton.setText("获取考试时间中，等待或重试");
            enterExamButton.getBackground().setLevel(2);
        } else if (currentDate.getTime() < examInfo.getBeginTime().getTime()) {
            // 未开始，计算距开始时间
            countDownMillis = (examInfo.getBeginTime().getTime()) - currentDate.getTime();
            enterExamButton.setText(R.string.exam_not_start);
            enterExamButton.getBackground().setLevel(2);
            handler.post(countDownRunnable);
        } else if (examInfo.getUserStatus() == 1) {
            // 继续考试
            enterExamButton.setText(getResources().getString(R.string.exam_go_on_examing));
            enterExamButton.getBackground().setLevel(1);
            enterExamButton.setOnClickListener(this);
        } else if (examInfo.getUserStatus() == 2) {
            enterExamButton.setText(getResources().getString(R.string.exam_wait_4_mark));
            showWaitForMark();
            enterExamButton.getBackground().setLevel(2);
        } else if (examInfo.getUserStatus() != 1 && examInfo.getUserStatus() != 2
                && examInfo.getEndTime().getTime() <= currentDate.getTime()) {
            enterExamButton.setText(getResources().getString(R.string.exam_has_end));
            enterExamButton.getBackground().setLevel(2);
            // 已经结束
            showLastScore();

        } else if (examInfo.getBeginTime().getTime() <= currentDate.getTime() && examInfo.getEndTime().getTime() > currentDate.getTime()) {
            // Inside the exam window, mode 1 needs only a remaining resit, while mode 0 also
            // requires a status other than 1 or 2. With no resits left, the last score is shown
            // instead.
            if (examInfo.getMode() == 1 && examInfo.getCanResitTimes() > 0) {
                // 进入考试
                enterExamButton.setText(getResources().getString(R.string.exam_enter_exam));
                enterExamButton.getBackground().setLevel(1);
                enterExamButton.setOnClickListener(this);
            } else if (examInfo.getMode() == 0 && examInfo.getCanResitTimes() > 0
                    && examInfo.getUserStatus() != 1 && examInfo.getUserStatus() != 2) {
                enterExamButton.setText(getResources().getString(R.string.exam_has_begin_enter_exam));
                enterExamButton.getBackground().setLevel(1);
                enterExamButton.setOnClickListener(this);
            } else if (examInfo.getCanResitTimes() <= 0) {
                enterExamButton.setText(getResources().getString(R.string.exam_has_no_times));
                enterExamButton.getBackground().setLevel(2);
                // 已经结束
                showLastScore();
            }

        } else {
            enterExamButton.setText(getResources().getString(R.string.exam_time_no_reach));
            enterExamButton.getBackground().setLevel(2);
        }
    }

    private void showWaitForMark() {
        String score = ScoreFormatter.format(examInfo.getLastScore());
        // A last score of -1 is shown as "0" next to the remaining resit count.
        if (-1 == examInfo.getLastScore()) {
            score = "0";
        }
        countDownView.setText(Html.fromHtml(String.format(getResources().getString(R.string.exam_remain_score),
        		examInfo.getCanResitTimes(), score)));
        statusView.setText(getResources().getString(R.string.exam_wait_4_mark_2));
    }

    public void showLastScore() {
        // 已经结束显示得分，把之前的按钮隐藏起来
        emptyContainer.setVisibility(View.INVISIBLE);
        if (examInfo.getLastScore() != -1) {
            countDownView.setVisibility(View.VISIBLE);
            countDownView.setText(Html.fromHtml(String.format(getResources()
                    .getString(R.string.exam_last_score), ScoreFormatter.format(examInfo.getLastScore()))));
        } else {
            countDownView.setText(Html.fromHtml(String.format(getResources()
                    .getString(R.string.exam_last_score), "0")));
        }
    }

    @Override
    public void onNetStateChanged(NetStateManager.NetState netState) {
        // Reacts only when connectivity is lost: netReady is cleared and the button state is
        // recomputed.
        if (!NetStateManager.isNetworkAvailable(false)) {
            netReady = false;
            updateEnterState();
        }
    }

    private String formatCountDown(long remain) {
        String res = "";
        // Any sub-second remainder is dropped. For example, 90061000 ms is 90061 s, which gives 1
        // day, 1 hour, 1 minute and 1 second, shown as "1天 01:01:01".
        long secondTimestamp = remain / 1000;
        long dayRemain = secondTimestamp / (3600 * 24);  // 距离天
        long hourRemain = (secondTimestamp % (3600 * 24)) / 3600; // 距离时
        long minuteRemain = (secondTimestamp % (3600 * 24) % 3600) / 60;
        long secondRemain = (secondTimestamp % (3600 * 24) % 3600) % 60;
        // Under a full day the day part is left out, giving only HH:MM:SS.
        if (0 == dayRemain) {
            res = String.format("%02d:%02d:%02d", hourRemain, minuteRemain, secondRemain);
        } else {
            res = String.format("%d天 %02d:%02d:%02d", dayRemain, hourRemain, minuteRemain, secondRemain);
        }

        return res;
    }
}
