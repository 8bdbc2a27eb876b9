/*
 * Hosts one exercise paper and runs its lifecycle. It gets the shared ExerciseScene from
 * ExerciseManager and restores the paper status and any passed paper from saved state or intent
 * extras. It then shows that paper or fetches one remotely. showPaper hands the paper to the
 * scene, has the scene build the header and footer, and fills a ViewPager with one page per
 * question through PaperPagerAdapter. Local broadcasts drive navigation, submission, the summary,
 * refresh and exit, and each page change is reported back to ExerciseManager with the current
 * paper and position.
 */
package com.nd.up91.module.exercise.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.nd.hy.android.exercise.R;
import com.nd.up91.module.exercise.ExerciseManager;
import com.nd.up91.module.exercise.ExerciseScene;
import com.nd.up91.module.exercise.broadcast.ExerciseBroadcastActions;
import com.nd.up91.module.exercise.data.NotifyStatus;
import com.nd.up91.module.exercise.data.Paper;
import com.nd.up91.module.exercise.data.PaperStatus;
import com.nd.up91.module.exercise.data.ProjectType;
import com.nd.up91.module.exercise.view.base.ExerciseBaseActivity;
import com.nd.up91.module.exercise.view.callback.ExerciseCallback;
import com.nd.up91.module.exercise.view.widget.ExerciseFooterBar;
import com.nd.up91.module.exercise.view.widget.LoadingView;

public class PaperActivity extends ExerciseBaseActivity {

    /**
     * Defaults to NEW_PAPER. restoreState replaces it with a saved or passed status,
     * onSaveInstanceState writes it out, and showPaper stamps it onto every paper it shows.
     */
    private PaperStatus paperStatus = PaperStatus.NEW_PAPER;

    /**
     * Paper passed through extras or saved state; when it is null, initData fetches one remotely
     * instead.
     */
    private Paper paper;
    private ProjectType projectType;
    /**
     * Shared scene from ExerciseManager, resolved in restoreState and read again on every
     * onResume; most methods below dereference it without a null check.
     */
    private ExerciseScene exerciseScene;

    // 广播相关
    private LocalBroadcastManager broadcastManager;

    // 界面元素
    private View rootView;
    private FrameLayout headerContainer;
    private FrameLayout footerContainer;
    private ViewPager bodyPager;
    private LoadingView loadingView;
    private PaperPagerAdapter pagerAdapter;
    /**
     * Checked together with the project type before the activity finishes after a successful
     * submission.
     */
    private boolean resultShowing;

    /**
     * Sends both outcomes of the remote paper fetch to onPaperFetched, which moves the view work
     * onto the UI thread.
     */
    private ExerciseCallback<Paper> paperCallback = new ExerciseCallback<Paper>() {

        @Override
        public void onFail(String error) {
            onPaperFetched(false, null);
        }

        @Override
        public void onSuccess(Paper paperResult) {
            onPaperFetched(true, paperResult);
        }

    };

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // Keeps the paper's current index in step with the pager, so later readers of the
            // paper see the page the user is on.
            exerciseScene.getCurrentPaper().setCurrentIndex(position);
            // 答题时对最后一个小题进行特殊处理
            if (!paperStatus.isPaperCheck() && position == pagerAdapter.getCount() - 1) {
                // While answering, the last page shows the footer's back view. For example, with
                // 10 pages, position 9 shows it and positions 0 to 8 hide it.
                ExerciseFooterBar exerciseFooterBar = exerciseScene.getFooterBar();
                if (exerciseFooterBar != null && !paperStatus.isPaperCheck()) {
                    exerciseFooterBar.showBackView();
                }
            } else {
                // Any earlier page, or any page in check mode, hides the back view.
                ExerciseFooterBar exerciseFooterBar = exerciseScene.getFooterBar();
                if (exerciseFooterBar != null) {
                    exerciseFooterBar.hideBackView();
                }
            }

            // Uses the same position key that the ACTION_GO_TO_PAGE branch reads, so listeners can
            // echo a position back.
            Bundle bundle = new Bundle();
            bundle.putSerializable("BkeyPaper", exerciseScene.getCurrentPaper());
            bundle.putInt("BkeyPaperPosition", position);
            ExerciseManager.INSTANCE.notifyPaperState(NotifyStatus.PAPER_PAGE_CHANGED, bundle);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

    /**
     * Dispatches the local broadcasts registered in registerReceivers. The two ignored actions are
     * matched first so they are consumed with no effect, and any action that matches no branch
     * does nothing.
     */
    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ExerciseBroadcastActions.IGNORED_ACTION.equals(action) || ExerciseBroadcastActions.OTHER_IGNORED_ACTION.equals(action)) {
                // do nothing
            // 提交试卷确认
            } else if (ExerciseBroadcastActions.ACTION_CONFIRM_SUBMIT.equals(action)) {
                confirmSubmit();
            // 提交试卷
            } else if (ExerciseBroadcastActions.ACTION_SUBMIT.equals(action)) {
                submitResult();
            // 跳转至指定题目
            } else if (ExerciseBroadcastActions.ACTION_GO_TO_PAGE.equals(action)) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    // getInt returns 0 when the key is absent, so a bundle without a position
                    // jumps to the first page.
                    int position = bundle.getInt("BkeyPaperPosition");
                    goToPage(position);
                }
            // 退出
            } else if (ExerciseBroadcastActions.ACTION_EXIT.equals(action)) {
                exitPaper();
            // 汇总
            } else if (ExerciseBroadcastActions.ACTION_SHOW_SUMMARY.equals(action)) {
                showSummary();
            // 刷新试卷内容
            } else if (ExerciseBroadcastActions.ACTION_REFRESH.equals(action)) {
                refreshPaper();
            // 下一题
            } else if (ExerciseBroadcastActions.ACTION_NEXT_PAGE.equals(action)) {
                goToNextPage();
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_paper;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The scene is bound to this activity before the receivers are registered and the state is
        // restored.
        ExerciseScene scene = ExerciseManager.INSTANCE.getExerciseScene();
        if (scene != null) {
            scene.initFragmentActivity(PaperActivity.this);
        }

        registerReceivers();

        // restoreState must run before initViews because it resolves exerciseScene, which
        // initViews uses for the background. initViews must also precede bindListeners, which uses
        // the views it finds.
        boolean canInit = restoreState(savedInstanceState);
        initViews();
        bindListeners();
        // When restoreState found no scene, the activity is already finishing, so nothing is
        // loaded.
        if (canInit) {
            if (paper == null) {
                loadRemotePaper();
            } else {
                showPaper(paper);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only the status is written here; restoreState reads it back under the same key.
        outState.putSerializable("BkeyExerciseStatus", paperStatus);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //update an exerciseScene;
        exerciseScene = ExerciseManager.INSTANCE.getExerciseScene();
    }

    @Override
    protected void onDestroy() {
        // Null only if the activity is destroyed before initData has registered the receivers.
        if (broadcastManager != null) {
            broadcastManager.unregisterReceiver(actionReceiver);
        }

        // Tells the manager the paper screen is going away, before the base class tears down.
        ExerciseManager.INSTANCE.notifyPaperState(NotifyStatus.PAPER_ACTIVITY_DESTROY, null);

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean res = true;

        // Back is always consumed and reported as true; the scene decides how the paper is left.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            exerciseScene.exitExercisePaper(PaperActivity.this);
        } else {
            res = super.onKeyDown(keyCode, event);
        }

        return res;
    }

    private void initViews() {
        // rootView must be found before applyPaperBackground, which does nothing while it is null.
        rootView = findViewById(R.id.rl_paper_rootview);
        headerContainer = (FrameLayout) findViewById(R.id.fl_paper_header);
        footerContainer = (FrameLayout) findViewById(R.id.fl_paper_footer);
        bodyPager = (ViewPager) findViewById(R.id.vp_paper_body);
        loadingView = (LoadingView) findViewById(R.id.vg_paper_loading);

        //设置背景
        applyPaperBackground();
    }

    private void bindListeners() {
        bodyPager.setOnPageChangeListener(pageChangeListener);

        loadingView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadRemotePaper();
            }

        });
    }

    private void applyPaperBackground() {
        if (exerciseScene != null) {
            // A value of 0 means the scene sets no background, so the layout's own background
            // stays.
            int res = exerciseScene.getPaperBackground();

            if (rootView != null && res != 0) {
                rootView.setBackgroundColor(getResources().getColor(res));
            }
        }
    }

    /**
     * Reached from initData when no paper was passed, and from a tap on the loading view. The tap
     * is how a failed fetch is retried, since onPaperFetched leaves the loading view showing its
     * failure text.
     */
    private void loadRemotePaper() {
        bodyPager.setVisibility(View.GONE);
        loadingView.setWait(getString(R.string.wait_for_loading));
        exerciseScene.getRemotePaper(PaperActivity.this, paperCallback);
    }

    /**
     * The paper receives its status and becomes the scene's current paper before the header,
     * footer and adapter are built. This order matters because each page fragment reads the paper
     * back from the scene.
     */
    private void showPaper(Paper paperResult) {
        bodyPager.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);

        paperResult.setState(paperStatus);
        exerciseScene.setCurrentPaper(paperResult);

        //若不是继续答题, 则置为初始位置
        if (!paperStatus.isPaperContinue()) {
            // setCurrentItem below then opens this page. A continued paper keeps its stored index
            // instead.
            paperResult.setCurrentIndex(0);
        }

        // 填充头部,测评标题
        exerciseScene.initHeaderBar(PaperActivity.this, headerContainer);

        // 填充底部
        exerciseScene.initFooterBar(PaperActivity.this, footerContainer);

        // 获取剩余的题目信息
        exerciseScene.getRemoteQuestions(PaperActivity.this);

        pagerAdapter = new PaperPagerAdapter(getSupportFragmentManager(), paperResult);
        bodyPager.setAdapter(pagerAdapter);
        bodyPager.setCurrentItem(paperResult.getCurrentIndex());

        exerciseScene.afterBuildPaper(PaperActivity.this, paperResult);
    }

    /**
     * Callbacks may arrive off the UI thread, so all view work is posted. A success with a null
     * paper or a question count of zero shows the same failure text as an error. In check mode the
     * title is replaced before the paper is shown.
     */
    private void onPaperFetched(final Boolean success, final Paper paper) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    if (paper != null && paper.getPaperCount() > 0) {
                        if (paperStatus == PaperStatus.CHECK_PAPER) {
                            paper.setTitle(getResources().getString(R.string.score_check_all));
                        }
                        showPaper(paper);
                    } else {
                        loadingView.setText(getString(R.string.fetch_paper_fail));
                    }
                } else {
                    loadingView.setText(getString(R.string.fetch_paper_fail));
                }
            }
        });
    }

    private void goToNextPage() {
        // Moves forward only when the next index exists. For example, with 5 pages at index 4,
        // toIndex is 5, which fails the bound and leaves the page unchanged. The adapter is
        // notified only after a move.
        int toIndex = bodyPager.getCurrentItem() + 1;
        if (toIndex >= 0 && toIndex < bodyPager.getAdapter().getCount()) {
            bodyPager.setCurrentItem(bodyPager.getCurrentItem() + 1);
            pagerAdapter.notifyDataSetChanged();
        }
    }

    private void goToPage(int position) {
        // The position goes to the pager unchecked; ViewPager clamps it into the adapter's range.
        bodyPager.setCurrentItem(position);
        pagerAdapter.notifyDataSetChanged();
    }

    private void confirmSubmit() {
        // Submitting needs at least one answered question; with none, only a toast appears and no
        // dialog is shown.
        if (exerciseScene.getCurrentPaper().getUserAnswerResult().getDoneCnt() == 0) {
            showToast(getString(R.string.confirm_submit_content_nodoned)); // 全部未做
        } else {
            exerciseScene.showSubmitDialog(PaperActivity.this);
        }
    }

    private void showSummary() {
        exerciseScene.showSummaryDialog(PaperActivity.this);
    }

    private void submitResult() {
        // The callback may run off the UI thread, so each outcome posts its UI work. A true result
        // shows the score dialog, and for MOOCK projects with resultShowing false it also closes
        // the activity. A false result or an error shows a toast.
        exerciseScene.submitPaperResult(new ExerciseCallback<Boolean>() {

            @Override
            public void onFail(final String error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast(error);
                    }
                });
            }

            @Override
            public void onSuccess(Boolean paperResult) {
                if (paperResult) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            exerciseScene.showScoreDialog(PaperActivity.this);

                            // mooc模式提交成功时 finish
                            if (!resultShowing && ExerciseManager.INSTANCE.getProjectType() == ProjectType.MOOCK) {
                                finish();
                            }
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast(getString(R.string.exercise_submit_fail));
                        }
                    });
                }
            }

        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 请求码为1的页面返回时结束当前试卷
        if (requestCode == 1) {
            this.finish();
        }
    }

    private void exitPaper() {
        exerciseScene.exitExercisePaper(PaperActivity.this);
    }

    /**
     * Saved state takes priority over the intent: extras are read only when there is no saved
     * bundle. A missing status keeps the current one, but paper and projectType are overwritten
     * even with null. The method returns false after a toast and finish when no scene is
     * available.
     */
    private boolean restoreState(Bundle savedInstanceState) {
        boolean canInit = true;
        Bundle params = savedInstanceState;

        if (params == null) {
            params = this.getIntent().getExtras();
        }

        if (params != null) {
            //从保存的状态中恢复数据
            PaperStatus savedStatus = (PaperStatus) params.getSerializable("BkeyExerciseStatus");
            if (savedStatus != null) {
                paperStatus = savedStatus;
            }
            paper = (Paper) params.getSerializable("BkeyPaper");

            projectType = (ProjectType) params.getSerializable("projectType");
        }
        if (exerciseScene == null) {
            exerciseScene = ExerciseManager.INSTANCE.getExerciseScene();
        }
        if (exerciseScene == null) {
            showToast(getString(R.string.exercise_init_invalid));
            PaperActivity.this.finish();
            canInit = false;
        }
        return canInit;
    }

    private void registerReceivers() {
        // Registers one IntentFilter per action, all feeding actionReceiver. The single
        // unregisterReceiver call in onDestroy removes every one of these registrations.
        broadcastManager = LocalBroadcastManager.getInstance(this);
        String[] actions = new String[]{
                ExerciseBroadcastActions.IGNORED_ACTION, ExerciseBroadcastActions.OTHER_IGNORED_ACTION,
                ExerciseBroadcastActions.ACTION_CONFIRM_SUBMIT, // 提交试卷确认
                ExerciseBroadcastActions.ACTION_SUBMIT, // 提交试卷
                ExerciseBroadcastActions.ACTION_GO_TO_PAGE, // 跳转至指定题目
                ExerciseBroadcastActions.ACTION_EXIT, // 退出
                ExerciseBroadcastActions.ACTION_SHOW_SUMMARY, // 汇总
                ExerciseBroadcastActions.ACTION_REFRESH, // 刷新试卷内容
                ExerciseBroadcastActions.ACTION_NEXT_PAGE // 下一题
        };
        for (String action : actions) {
            broadcastManager.registerReceiver(actionReceiver, new IntentFilter(action));
        }
    }

    /**
     * Does nothing until showPaper has created the adapter. In answer mode it also hides the
     * footer's back view and calls setHasBackView(false) on it.
     */
    private void refreshPaper() {
        if (bodyPager != null) {
            if (pagerAdapter != null) {
                pagerAdapter.notifyDataSetChanged();
                if (!paperStatus.isPaperCheck()) {
                    if (exerciseScene != null) {
                        ExerciseFooterBar exerciseFooterBar = exerciseScene.getFooterBar();
                        if (exerciseFooterBar != null) {
                            exerciseFooterBar.hideBackView();
                            exerciseFooterBar.setHasBackView(false);
                        }
                    }
                }
            }
        }
    }

}
