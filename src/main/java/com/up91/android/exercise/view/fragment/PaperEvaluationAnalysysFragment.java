/*
 * Shows a learner's result for a finished test paper: score, time spent, average score, the share
 * of users they beat, and a per-knowledge list, with buttons to review all or wrong answers or to
 * retry. onInit binds views, reads the paper, then requests statistics once a network is present.
 * A successful load fills the header and the list adapter, then requests an advertisement. The ad
 * goes either into the fixed banner or onto the end of the list, depending on the free space above
 * the bottom buttons. Scroll offset, paper and paperId are marked @Restore and the knowledge
 * list's scroll drives a header parallax.
 */
package com.up91.android.exercise.view.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.lesson.action.CourseBoughtRequest;
import com.nd.android.lesson.view.activity.CourseDetailActivity;
import com.nd.android.lesson.view.study.CourseStudyActivity;
import com.nd.hy.android.commons.ui.dialog.DialogUtils;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.hermes.assist.ad.AdView;
import com.nd.hy.android.hermes.assist.ad.CourseJumpInfo;
import com.nd.hy.android.hermes.assist.listener.AdLoadListener;
import com.nd.hy.android.hermes.assist.model.Advertisement;
import com.nd.hy.android.hermes.assist.util.NetworkUtils;
import com.nd.hy.android.commons.util.device.ScreenUtil;
import com.nd.hy.android.hermes.assist.view.base.AssistFragment;
import com.nd.hy.android.hermes.assist.view.fragment.CommonDialogFragment;
import com.nd.hy.android.hermes.assist.view.widget.ProgressBarCircularIndeterminate;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.up91.android.exercise.R;
import com.up91.android.exercise.action.AdvertisementRequest;
import com.up91.android.exercise.action.PaperStatisticsRequest;
import com.up91.android.exercise.service.model.paper.Paper;
import com.up91.android.exercise.service.model.paper.PaperStatistics;
import com.up91.android.exercise.view.adapter.KnowledgeAnalysisAdapter;
import com.up91.android.exercise.view.exercise.ExerciseLauncher;
import com.up91.android.exercise.view.exercise.ExerciseType;

import java.util.ArrayList;

public class PaperEvaluationAnalysysFragment extends AssistFragment implements View.OnClickListener, CommonDialogFragment.OnDialogButtonListener {

    /**
     * Running vertical offset of the knowledge list, summed from onScrolled deltas and clamped at
     * 0; it moves the white layer and the score header.
     */
    @Restore
    private int scrollY = 0;
    public RecyclerView knowledgeList;
    public RelativeLayout allAnalysisLayout;
    public RelativeLayout errorAnalysisLayout;
    public RelativeLayout bottomButtonLayout;
    public ProgressBarCircularIndeterminate loadingProgress;
    private RelativeLayout loadFailLayout;
    private RelativeLayout networkFailLayout;
    private RelativeLayout whiteLayer;
    private FrameLayout evaluationLayout;

    private KnowledgeAnalysisAdapter adapter;
    private FrameLayout resultScoreLayout;
    private RecyclerView.LayoutManager layoutManager;
    private View middleDivider,bottomLine;

    /**
     * adSpace, adPageSize, adLoop and adShowIndex are passed unchanged to AdvertisementRequest;
     * adShowIndex is also the start index given to the banner and the index a CLOSE__AD event must
     * match.
     */
    private AdView adBanner;
    private int adSpace = 6;
    private int adPageSize = 10;
    private boolean adLoop = true;
    private int adShowIndex = 3;
    private int adMaxCount = 3;
    private int lineHeightDp = 16;

    private TextView surpassText;
    private TextView timeText;
    private TextView scoreText;
    private TextView averageScoreText;
    private TextView retryText;
    /**
     * Read from the bundle by restoreArguments only while still null, so a restored value takes
     * precedence.
     */
    @Restore
    private Paper paper;
    /**
     * Taken from paper when one is present; it is the single id sent in the statistics request.
     */
    @Restore
    private int paperId;
    private int pageIndex;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_paper_evaluation_analysys;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        bindViews();
        // A fresh start reads the paper from the host activity's intent extras; a recreation reads
        // it from the saved state.
        restoreArguments(savedInstanceState == null ? getActivity().getIntent().getExtras() : savedInstanceState);
        setClickListeners();
        setupTypeface();
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            loadStatistics();
        } else {
            this.networkFailLayout.setVisibility(View.VISIBLE);
        }
        // The layout manager is needed by isAdOutOfView, which returns false while it is null.
        layoutManager = new LinearLayoutManager(getActivity());
        knowledgeList.setHasFixedSize(true);
        knowledgeList.setLayoutManager(layoutManager);
    }

    private void setupTypeface() {
        // Loads a font asset and applies it only to the score text.
        Typeface type = Typeface.createFromAsset(getActivity().getAssets(),"time.otf");
        scoreText.setTypeface(type);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (networkFailLayout != null && networkFailLayout.getVisibility() == View.VISIBLE &&
                NetworkUtils.isNetworkAvailable(getActivity())) {
            loadStatistics();
        }
    }

    /**
     * Sends a statistics request for this one paper; the first entry of the returned list is
     * treated as the result.
     */
    private void loadStatistics() {
        loadingProgress.show();
        ArrayList<Integer> paperIds = new ArrayList<>();
        paperIds.add(paperId);
        postAction(new PaperStatisticsRequest(paperIds),
                new RequestCallback<ArrayList<PaperStatistics>>() {
                    @Override
                    public void onSuccess(ArrayList<PaperStatistics> paperStatisticses) {
                        loadingProgress.hide();
                        // Any failure layout still showing from an earlier attempt is hidden once
                        // data arrives.
                        if ((networkFailLayout != null && networkFailLayout.getVisibility() == View.VISIBLE)
                                || (loadFailLayout != null && loadFailLayout.getVisibility() == View.VISIBLE)) {
                            networkFailLayout.setVisibility(View.GONE);
                            loadFailLayout.setVisibility(View.GONE);
                        }
                        if (paperStatisticses != null && paperStatisticses.size() > 0) {

                            PaperStatistics paperStatistics = paperStatisticses.get(0);
                            bottomLine.setVisibility(View.VISIBLE);
                            bottomButtonLayout.setVisibility(View.VISIBLE);
                            // A full score of 100 hides the wrong-answer review button and the
                            // divider beside it, since there would be nothing to review.
                            if(paperStatistics.getUserScore() == 100f){
                                errorAnalysisLayout.setVisibility(View.GONE);
                                middleDivider.setVisibility(View.GONE);
                            }
                            evaluationLayout.setVisibility(View.VISIBLE);
                            showStatistics(paperStatistics);

                            // The adapter is created on the first success only; later reloads
                            // reuse it and just refresh its data.
                            if (adapter == null) {
                                adapter = new KnowledgeAnalysisAdapter(getActivity());
                                knowledgeList.setAdapter(adapter);
                                adapter.setStatistics(paperStatistics);
                                if (knowledgeList.getVisibility() == View.GONE) {
                                    knowledgeList.setVisibility(View.VISIBLE);
                                }
                            } else {
                                adapter.setStatistics(paperStatistics);
                                adapter.notifyDataSetChanged();
                            }
                            adapter.setRetryView(retryText);
                            // With no catalog statistics the list has no rows, so its background
                            // is set to the page colour.
                            if (paperStatistics.getCatalogStats() == null ||
                                    paperStatistics.getCatalogStats().size() <= 0) {
                                knowledgeList.setBackgroundColor(getResources().getColor(R.color.page_backgroud));
                            }
                            // The advertisement is requested only after statistics load
                            // successfully, so isAdOutOfView can measure rendered rows.
                            loadAdvertisement();
                        } else {
                            // Shows a no-result message when the response list is null or empty;
                            // the failure layouts are already hidden at this point.
                            showMessage("暂无测评结果");
                        }
                    }

                    @Override
                    public void onFail(RequestError errorInfo) {
                        loadingProgress.hide();
                        // The full-screen failure layout is shown only if no data has ever loaded;
                        // after a successful load, a later failure leaves the old content and just
                        // shows the message.
                        if (adapter == null) {
                            loadFailLayout.setVisibility(View.VISIBLE);
                            if (networkFailLayout.getVisibility() == View.VISIBLE)
                                networkFailLayout.setVisibility(View.GONE);
                        }
                        showMessage(errorInfo.getMessage());
                    }
                });
    }

    private void showStatistics(PaperStatistics paperStatistics) {
        // The share of users surpassed is (joined count − position) / joined count, truncated to a
        // whole percent: position 3 of 20 gives 17/20 = 0.85, shown as "85%"; position 1 of 3
        // gives 0.666…, shown as "66%".
        int rank = paperStatistics.getUserPosition();
        int totalUser = paperStatistics.getJoinedCount();
        double surPass =(double) (totalUser - rank) / totalUser;
        String surpassValue = String.valueOf((int)(surPass*100)) + "%";
        scoreText.setText(NetworkUtils.formatScore("" + paperStatistics.getUserScore()));
        timeText.setText(NetworkUtils.formatDuration(paperStatistics.getUserCostSeconds()));
        averageScoreText.setText(String.format(getActivity().getResources().getString(R.string.paper_avg_score), paperStatistics.getAvgScore()));
        surpassText.setText(String.format(getActivity().getString(R.string.surpass_user_count), surpassValue));
    }

    private void bindViews() {
        // findViewInActivity searches the host activity's view hierarchy, so these ids must be present
        // there when onInit runs.
        knowledgeList = (RecyclerView) findViewInActivity(R.id.rv_paper_knowledge_analysys);
        allAnalysisLayout = (RelativeLayout) findViewInActivity(R.id.rl_all_analysis);
        errorAnalysisLayout = (RelativeLayout) findViewInActivity(R.id.rl_errow_analysis);
        loadingProgress = (ProgressBarCircularIndeterminate) findViewInActivity(R.id.pb_loading);
        bottomButtonLayout = (RelativeLayout) findViewInActivity(R.id.rl_bottom_button);
        evaluationLayout = (FrameLayout) findViewInActivity(R.id.layout_paper_evaluation);
        resultScoreLayout = (FrameLayout) findViewInActivity(R.id.fl_paper_evalustion_result_score);
        loadFailLayout = (RelativeLayout) findViewInActivity(R.id.rl_load_fail);
        networkFailLayout = (RelativeLayout) findViewInActivity(R.id.rl_network_connet_fail);
        whiteLayer = (RelativeLayout) findViewInActivity(R.id.rl_white_layer);
        scoreText = (TextView) findViewInActivity(R.id.tv_paper_evaluation_score);
        surpassText = (TextView) findViewInActivity(R.id.tv_paper_surpass);
        timeText = (TextView) findViewInActivity(R.id.tv_paper_evaluation_time);
        averageScoreText = (TextView) findViewInActivity(R.id.tv_paper_evaluation_average_score);
        retryText = (TextView) findViewInActivity(R.id.tv_paper_evaluation_retry);
        bottomLine = findViewInActivity(R.id.view_bottom_line);
        middleDivider = findViewInActivity(R.id.bottome_middle_dividle);
        adBanner = (AdView) findViewInActivity(R.id.ad_bander);
        // The scroll listener is attached as soon as the list is bound, before any data exists.
        setupScrollListener();
    }

    private void setupScrollListener() {
        knowledgeList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                applyScroll(dy);
            }
        });
    }

    /**
     * Moves the white layer by the full scroll offset and the score header by half of it, so the
     * header lags the list: a total offset of 200 puts the layer at 200 and the header at 100. The
     * layer is made visible on the first scroll.
     */
    private void applyScroll(int dy) {
        scrollY += dy;
        // Negative sums are clamped so overscroll cannot push the header below its starting
        // position.
        if (scrollY < 0) {
            scrollY = 0;
        }
        int resultScrollY = (int)(scrollY * 0.5f);
        if (whiteLayer.getVisibility() == View.GONE) {
            whiteLayer.setVisibility(View.VISIBLE);
        }
        whiteLayer.scrollTo(0,scrollY);
        resultScoreLayout.scrollTo(0, resultScrollY);
    }

    private void restoreArguments(Bundle savedInstanceState) {
        // The paper is read from the bundle under "paper_has_finish" only if @Restore has not
        // already supplied it; if none is found, paperId keeps whatever value it already had.
        if (paper == null) {
            paper = (Paper) savedInstanceState.getSerializable("paper_has_finish");
        }
        if (paper != null) {
            paperId = paper.getPaperId();
        }
    }

    private void setClickListeners() {
        errorAnalysisLayout.setOnClickListener(this);
        allAnalysisLayout.setOnClickListener(this);
        loadFailLayout.setOnClickListener(this);
        networkFailLayout.setOnClickListener(this);
        retryText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Review buttons open the paper in the exercise screen in all-answers or wrong-answers
        // explain mode.
        if (v.getId() == R.id.rl_all_analysis) {
            ExerciseLauncher.launch(getActivity(), paper, ExerciseType.RACE_ALL_EXPLAIN);
        } else if (v.getId() == R.id.rl_errow_analysis) {
            ExerciseLauncher.launch(getActivity(), paper, ExerciseType.RACE_WRONG_EXPLAIN);
        } else if (v.getId() == R.id.rl_load_fail || v.getId() == R.id.rl_network_connet_fail) {
            // A tap on a failure layout reloads only when a network is available; otherwise the
            // network-failure layout is shown. The load-failure layout is hidden either way.
            if (NetworkUtils.isNetworkAvailable(getActivity())) {
                networkFailLayout.setVisibility(View.GONE);
                loadStatistics();
            } else {
                networkFailLayout.setVisibility(View.VISIBLE);
            }
            loadFailLayout.setVisibility(View.GONE);
        } else if (v.getId() == R.id.tv_paper_evaluation_retry) {
            //点击后面弹窗要求确认之后进行测试
            DialogUtils.showDialog(getChildFragmentManager(), new DialogUtils.DialogBuilder<DialogFragment>() {
                @Override
                public DialogFragment build() {
                    CommonDialogFragment commonNotifyDialogFragment = CommonDialogFragment.newInstance(getResources().getString(R.string.tip),
                            getResources().getString(R.string.paper_retry_tip), getString(R.string.cancel), getString(R.string.dialog_positive));
                    commonNotifyDialogFragment.setListener(PaperEvaluationAnalysysFragment.this);
                    return commonNotifyDialogFragment;
                }
            }, "notify_dialog");
        }
    }

    protected View findViewInActivity(int id) {
        return getActivity().findViewById(id);
    }

    @Override
    public void onLeftBtnCallBack() {
    }

    @Override
    public void onRightBtnCallBack() {
        ExerciseLauncher.launch(getActivity(), paper, ExerciseType.RACE_NORMAL_RESPONSE);
        getActivity().finish();
    }

    private void loadAdvertisement() {
        // Success with no items does nothing, leaving the banner as it was. Where the ad shows is
        // decided only when the listener's onAdLoaded fires.
        postAction(new AdvertisementRequest(adSpace, pageIndex, adPageSize, adLoop, adShowIndex), new RequestCallback<Advertisement>() {
            @Override
            public void onSuccess(Advertisement advertisement) {
                if (advertisement != null && advertisement.getItems() != null && advertisement.getItems().size() > 0) {
                    advertisement.setiLoadAdListener(new AdLoadListener() {

                        @Override
                        public void onAdLoaded(Advertisement advertisement) {
                            // If there is not enough room above the bottom buttons, the banner is
                            // hidden and the ad is appended as the last list item; otherwise it is
                            // shown in the fixed banner starting at adShowIndex.
                            if (isAdOutOfView()) {
                                adBanner.setVisibility(View.GONE);
                                if (adapter != null) {
                                    adapter.addAdvertisement("AD_BANNER", adapter.getItemCount(), advertisement);
                                }
                            } else {
                                adBanner.showAds(advertisement.getItems(), adShowIndex);
                                adBanner.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onAdEmpty() {
                            if (adBanner != null) {
                                adBanner.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }

            @Override
            public void onFail(RequestError errorInfo) {
                showMessage(errorInfo.getMessage());
            }
        });
    }

    /**
     * 判断列表最后一项与底部按钮之间的空间是否不足以展示广告
     * @return 空间不足则返回true,否则返回false
     */
    private boolean isAdOutOfView() {
        // Measures the gap between the bottom of the last laid-out list child and the top of the
        // bottom button bar, both in screen coordinates, against 0.1875 times the first value of
        // ScreenUtils.getScreenSize. With that value at 1080 the limit is 202 pixels, so a
        // 150-pixel gap returns true and a 250-pixel gap returns false. An empty or unset layout
        // manager returns false.
        boolean flag = false;
        RecyclerView.LayoutManager lm = knowledgeList.getLayoutManager();
        if (lm == null || lm.getChildCount() <= 0) {
            return false;
        }
        int[] parentPosition = new int[2];
        bottomButtonLayout.getLocationOnScreen(parentPosition);
        int[] childPosition = new int[2];
        knowledgeList.getChildAt(lm.getChildCount() - 1).getLocationOnScreen(childPosition);
        childPosition[1] = childPosition[1] + knowledgeList.getChildAt(lm.getChildCount() - 1).getHeight();
        int removeHeight = (int) (ScreenUtil.getScreenSize(this.getActivity())[0] * 0.1875f);
        if (parentPosition[1] - childPosition[1] >= removeHeight) {
            flag = false;
        } else {
            flag = true;
        }
        return flag;
    }

    @ReceiveEvents(name = "JUMP_COURSE_DETAIL")
    private void jump2CourseDetails(final CourseJumpInfo courseJumpInfo) {
        // The event name is unregistered before the course request is sent, so further events
        // under this name are not delivered here.
        EventBus.removeStickyEvents(new String[]{"JUMP_COURSE_DETAIL"});
        postAction(new CourseBoughtRequest(courseJumpInfo.getCourseId()), new RequestCallback<Boolean>() {

            @Override
            public void onSuccess(Boolean isJoined) {

                // Joined courses open the study screen directly; others open the course detail
                // screen with id and title extras. A null result does nothing.
                if (isJoined != null) {
                    if (isJoined) {
                        CourseStudyActivity.start(getContext(), (int) courseJumpInfo.getCourseId(), false);
                    } else {
                        Intent intent = new Intent(getActivity(), CourseDetailActivity.class);
                        intent.putExtra("COURSE_ID", courseJumpInfo.getCourseId());
                        intent.putExtra("COURSE_TITLE", courseJumpInfo.getTitle());
                        startActivity(intent);
                    }
                }
            }

            @Override
            public void onFail(RequestError errorInfo) {
                showMessage(errorInfo.getMessage());
            }
        });
    }

    @ReceiveEvents(name = "CLOSE__AD")
    private void closeAd(int showIndex) {
        // A close event affects the list only when it names this fragment's ad index and the ad
        // was placed in the list, which is the out-of-view case; the banner case is not handled
        // here.
        if (adShowIndex == showIndex && isAdOutOfView()) {
            adapter.removeAd();
        }
    }
}
