/*
 * Shows an exam paper in a ViewPager and leaves loading, header, footer, dialogs and submission to
 * the ExamScene held by ExamManager. initData registers local broadcast receivers, restores the
 * paper status and paper from saved state or the intent, binds the views, then either fetches the
 * paper remotely or shows the one it was given. Other components drive the screen through local
 * broadcasts for confirming, scoring or silent submission, page changes, exit, summary and
 * time-up, each mapped to an examScene call. Page selections are written back to the current paper
 * and announced through ExamManager. Network callbacks post their UI work with runOnUiThread, and
 * onDestroy unregisters the receiver and notifies ExamManager.
 */
package com.nd.hy.android.exercise.exam.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.nd.hy.android.exercise.R;
import com.nd.hy.android.exercise.exam.ExamManager;
import com.nd.hy.android.exercise.exam.ExamScene;
import com.nd.hy.android.exercise.exam.data.ExamPaper;
import com.nd.up91.module.exercise.broadcast.ExerciseBroadcastActions;
import com.nd.up91.module.exercise.data.NotifyStatus;
import com.nd.up91.module.exercise.data.PaperStatus;
import com.nd.up91.module.exercise.view.base.ExerciseBaseActivity;
import com.nd.up91.module.exercise.view.callback.ExerciseCallback;
import com.nd.up91.module.exercise.view.widget.ExerciseFooterBar;
import com.nd.up91.module.exercise.view.widget.LoadingView;

/**
 * 试卷展示页面
 */
public class ExamPaperActivity extends ExerciseBaseActivity {

    private View             rootView;
    private FrameLayout      headerContainer;
    private FrameLayout      footerContainer;
    private ViewPager        bodyPager;
    private LoadingView      loadingView;

    private LocalBroadcastManager broadcastManager;

    /**
     * Set in restoreState and fetched again on every onResume; most methods here dereference it
     * without a null check.
     */
    private ExamScene        examScene;
    private ExamPaper        examPaper;
    private ExamPaperAdapter pagerAdapter;
    /**
     * Starts as NEW_PAPER and may be replaced from saved state or intent extras; it is the only
     * value saved across recreation.
     */
    private PaperStatus      status = PaperStatus.NEW_PAPER;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_paper;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        ExamScene scene = ExamManager.getInstance().getExamScene();
        if (scene != null) {
            // The scene is tied to this activity before any other setup.
            scene.initFragmentActivity(this);
        }

        // 先注册广播接收器
        registerReceivers();

        // 解析参数
        boolean initSucc = restoreState(savedInstanceState);

        // 初始化视图
        initViews();
        bindListeners();

        // On failure the activity is already finishing, so nothing is loaded or shown.
        if (initSucc) {
            if (examPaper == null) {
                // 加载试卷
                loadPaper();
            } else {
                // 展示试卷
                showPaper(examPaper);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only the status is saved. After recreation the saved bundle takes precedence over the
        // intent and has no paper, so examPaper is null and the paper is fetched again.
        outState.putSerializable("BkeyExerciseStatus", status);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        examScene = ExamManager.getInstance().getExamScene();
    }

    @Override
    protected void onDestroy() {
        if (broadcastManager != null) {
            broadcastManager.unregisterReceiver(receiver);
        }
        ExamManager.getInstance().notifyPaperState(NotifyStatus.PAPER_ACTIVITY_DESTROY, null);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Back is always consumed and handed to the scene, so the default finish happens only
            // if the scene itself closes the activity.
            examScene.exitExamPaper(this);
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    private void initViews() {
        rootView = findViewById(R.id.rl_paper_rootview);
        headerContainer = (FrameLayout) findViewById(R.id.fl_paper_header);
        footerContainer = (FrameLayout) findViewById(R.id.fl_paper_footer);
        bodyPager = (ViewPager) findViewById(R.id.vp_paper_body);
        loadingView = (LoadingView) findViewById(R.id.vg_paper_loading);

        applyPaperBackground();
    }

    private void bindListeners() {
        bodyPager.setOnPageChangeListener(pageListener);
        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPaper();
            }
        });
    }

    private void applyPaperBackground() {
        if (examScene != null) {
            int color = examScene.getPaperBackground();
            // A color of 0 means the scene has no background resource, and the layout's own
            // background is kept.
            if (rootView != null && color != 0) {
                rootView.setBackgroundColor(getResources().getColor(color));
            }
        }
    }
    
    /**
     * 加载试卷
     */
    private void loadPaper() {
        bodyPager.setVisibility(View.GONE);
        loadingView.setWait(getString(R.string.wait_for_loading));
        // The result reaches paperCallback, then onPaperFetched, which shows the paper or a
        // failure text. Tapping the loading view calls this again.
        examScene.getRemotePaper(this, paperCallback);
    }

    /**
     * 显示试卷
     * @param paper 展示试卷
     */
    private void showPaper(ExamPaper paper) {
        bodyPager.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        // The activity's status is copied onto the paper before the scene takes it as the current
        // paper.
        paper.setState(status);
        examScene.setCurrentPaper(paper);
        if(!status.isPaperContinue()){
        	// 只有继续答题才会保留上次位置，其他一律从头开始
            paper.setCurrentIndex(0);
        }
        
        examScene.initHeaderBar(this, headerContainer);
        
        examScene.initFooterBar(this, footerContainer);
        
        // The header and footer are set up before questions and stored answers are requested and
        // before the pager exists.
        examScene.getRemoteQuestions();
        examScene.getExamAnswerFromDb();
        
        pagerAdapter = new ExamPaperAdapter(getSupportFragmentManager(), paper);
        bodyPager.setAdapter(pagerAdapter);
        // The index is applied after the adapter is set, so a continued paper reopens at its saved
        // page and every other status opens at page 0.
        bodyPager.setCurrentItem(paper.getCurrentIndex());
        
        examScene.doSomethingAfterPagerDataLoaded(this, paper);
    }

    /**
     * 试卷加载回调
     */
    private ExerciseCallback<ExamPaper> paperCallback = new ExerciseCallback<ExamPaper>() {
        @Override
        public void onSuccess(ExamPaper data) {
            onPaperFetched(true, data);
        }

        @Override
        public void onFail(String errorMsg) {
            onPaperFetched(false, null);
        }
    };

    /**
     * 分页切换监听
     */
    private ViewPager.OnPageChangeListener pageListener  = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // 记录页码
            examScene.getCurrentPaper().setCurrentIndex(position);

            // 到达最后一页时通知底栏
            if(!status.isPaperCheck()){
            	// Outside check mode, the footer bar is told when the last page is reached.
            	if (position == pagerAdapter.getCount() - 1) {
	                ExerciseFooterBar bar = examScene.getFooterBar();
	                if (bar != null) {
	                    bar.showBackView();
	                }
	            }
            }

            Bundle bdl = new Bundle();
            bdl.putSerializable("BkeyPaper", examScene.getCurrentPaper());
            bdl.putInt("BkeyPaperPosition", position);
            // Every page change is announced with the current paper and its position under fixed
            // bundle keys.
            ExamManager.getInstance().notifyPaperState(NotifyStatus.PAPER_PAGE_CHANGED, bdl);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * 提交试卷并显示分数回调
     */
    private ExerciseCallback<Boolean> submitCallback = new ExerciseCallback<Boolean>() {
        @Override
        public void onSuccess(Boolean data) {
            // On true, the score dialog opens and the activity closes; on false, only a failure
            // message appears.
            if (data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 弹出分数窗口
                        examScene.showScoreDialog(ExamPaperActivity.this);
                        finish();
                    }
                });
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ExamPaperActivity.this.showToast(getString(R.string.exercise_submit_fail));
                    }
                });
            }
        }

        @Override
        public void onFail(final String errorMsg) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToast(errorMsg);
                }
            });
        }
    };
    
    /**
     * 静默交卷回调函数
     */
    private ExerciseCallback<Boolean> submitPaperResultCallback = new ExerciseCallback<Boolean>() {

		@Override
		public void onSuccess(Boolean data) {
			// A silent submission never closes the paper: success is only logged, and failure
			// shows a message.
			if (data) {
                Log.d(ExamPaperActivity.class.getSimpleName(), "submitPaperResult onSuccess");
            } else{
            	runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    	showToast(getString(R.string.exercise_submit_fail));
                    }
                });
            }
		}

		@Override
		public void onFail(final String errorMsg) {
			runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToast(errorMsg);
                }
            });
		}
    };
    
    /**
     * 试卷加载回调
     * 
     * @param success
     *            是否加载成功
     * @param paper
     *            试卷
     */
    private void onPaperFetched(final Boolean success, final ExamPaper paper) {
        // The fetch callback may run off the UI thread, so all view changes are posted here.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    // A successful fetch still counts as a failure when the paper is null or has
                    // no pages. In CHECK_PAPER status the title is replaced before the paper is
                    // shown.
                    if (paper != null && paper.getPaperCount() > 0) {
                        if (status == PaperStatus.CHECK_PAPER) {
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

    /**
     * 分页切换
     * 
     * @param index
     *            位置索引
     */
    private void showPage(int index) {
        bodyPager.setCurrentItem(index);
        // The item is selected before the adapter is notified, so any pages that are rebuilt
        // reflect the new position.
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * 提交SubmitDialog
     */
    private void confirmSubmit() {
        // With no answered questions, only a message is shown and the submit dialog is not opened.
        if (examScene.getCurrentPaper().getUserAnswerResult().getDoneCnt() == 0) {
            showToast(getString(R.string.confirm_submit_content_nodoned));
        }else{
            examScene.showSubmitDialog(this);
        }
    }
    
    /**
     * 提交SummaryDialog
     */
    private void showSummaryDialog() {
    	examScene.showSummaryDialog(this);
    }
    
    /**
     * 考试时间到TimeupDialog
     */
    private void showTimeupDialog() {
    	examScene.showExamTimeupDialog(this);
    }

    /**
     * 提交完毕并且显示分数
     */
    private void submitAndShowScore() {
        examScene.submitPaperResult(submitCallback);
    }
    
    private void submitSilently(){
    	examScene.submitPaperResult(submitPaperResultCallback);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A request code of 1 closes the paper whatever the result code is.
        if (requestCode == 1) {
            finish();
        }
    }

    /**
     * 退出试卷
     */
    private void exitPaper() {
        examScene.exitExamPaper(this);
    }

    private boolean restoreState(Bundle bundle) {
        // 如果试卷状态不为空，暂时先以状态中为准
        if (bundle == null) {
            // Intent extras are read only when there is no saved state.
            bundle = getIntent().getExtras();
        }
        if (bundle != null) {
            PaperStatus savedStatus = (PaperStatus) bundle.getSerializable("BkeyExerciseStatus");
            if (savedStatus != null) {
                status = savedStatus;
            }
            examPaper = (ExamPaper) bundle.getSerializable("BkeyPaper");
        }

        // 检查考试引用
        if (examScene == null) {
            examScene = ExamManager.getInstance().getExamScene();
        }

        // Without a scene the activity cannot work, so it reports the problem, finishes and
        // returns false to stop initData.
        if (examScene == null) {
            showToast(getString(R.string.exercise_init_invalid));
            finish();
            return false;
        }

        return true;
    }

    /**
     * 注册广播接收器
     */
    private void registerReceivers() {
        broadcastManager = LocalBroadcastManager.getInstance(this);
        String[] actions = new String[] { ExerciseBroadcastActions.IGNORED_ACTION_FIRST, ExerciseBroadcastActions.IGNORED_ACTION_SECOND,
                ExerciseBroadcastActions.SUBMIT_CONFIRM, ExerciseBroadcastActions.SUBMIT_AND_SCORE, ExerciseBroadcastActions.PAGE_CHANGE, 
                ExerciseBroadcastActions.EXIT_PAPER, ExerciseBroadcastActions.SHOW_SUMMARY, ExerciseBroadcastActions.EXAM_TIMEUP,
                ExerciseBroadcastActions.SUBMIT_SILENTLY };

        for (String action : actions) {
            // One filter per action, all delivered to the same receiver, which branches on the
            // action string.
            broadcastManager.registerReceiver(receiver, new IntentFilter(action));
        }
    }
    
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The first two actions are received but deliberately do nothing.
            if(ExerciseBroadcastActions.IGNORED_ACTION_FIRST.equals(action)){
            }else if(ExerciseBroadcastActions.IGNORED_ACTION_SECOND.equals(action)) {
            } else if (ExerciseBroadcastActions.SUBMIT_CONFIRM.equals(action)) {
                // 确认交卷
            	confirmSubmit();
            } else if (ExerciseBroadcastActions.SUBMIT_AND_SCORE.equals(action)) {
                // 确认交卷，并评分
            	submitAndShowScore();
            } else if (ExerciseBroadcastActions.PAGE_CHANGE.equals(action)) {
                // 切换页码
                Bundle bundle = intent.getExtras();
                // A page change without extras is ignored; a bundle missing the position key moves
                // to page 0.
                if (bundle != null) {
                    showPage(bundle.getInt("BkeyPaperPosition"));
                }
            } else if (ExerciseBroadcastActions.EXIT_PAPER.equals(action)) {
                // 退出答题
            	exitPaper();
            } else if (ExerciseBroadcastActions.SHOW_SUMMARY.equals(action)) {
            	// 显示考试结束SummaryDialog
            	showSummaryDialog();
            } else if (ExerciseBroadcastActions.EXAM_TIMEUP.equals(action)) {
            	// 显示考试时间到TimeupDialog
            	showTimeupDialog();
            } else if (ExerciseBroadcastActions.SUBMIT_SILENTLY.equals(action)) {
            	// 静默交卷
            	submitSilently();
            }
        }
    };
    
}
