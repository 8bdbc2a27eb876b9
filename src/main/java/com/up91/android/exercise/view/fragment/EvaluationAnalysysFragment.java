package com.up91.android.exercise.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.nd.android.lesson.action.CourseBoughtRequest;
import com.nd.android.lesson.view.activity.CourseDetailActivity;
import com.nd.android.lesson.view.study.CourseStudyActivity;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.ad.AdView;
import com.nd.hy.android.hermes.assist.ad.CourseJumpInfo;
import com.nd.hy.android.hermes.assist.listener.AdLoadListener;
import com.nd.hy.android.hermes.assist.listener.ListChangeListener;
import com.nd.hy.android.hermes.assist.model.Advertisement;
import com.nd.hy.android.hermes.assist.util.NetworkUtils;
import com.nd.hy.android.commons.util.device.ScreenUtil;
import com.nd.hy.android.hermes.assist.view.base.AssistFragment;
import com.nd.hy.android.hermes.assist.view.widget.ProgressBarCircularIndeterminate;
import com.nd.hy.android.hermes.frame.action.None;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.up91.android.exercise.R;
import com.up91.android.exercise.action.AdDisplayDataRequest;
import com.up91.android.exercise.action.AdvertisementRequest;
import com.up91.android.exercise.action.CourseListRequest;
import com.up91.android.exercise.request.RaceStatisticsRequest;
import com.up91.android.exercise.customview.AdWebView;
import com.up91.android.exercise.service.model.RaceParam;
import com.up91.android.exercise.service.model.ad.AdResDealResult;
import com.up91.android.exercise.service.model.race.FinishRace;
import com.up91.android.exercise.service.model.race.Race;
import com.up91.android.exercise.service.model.race.RaceStatistics;
import com.up91.android.exercise.view.adapter.EvaluationAdapter;
import com.up91.android.exercise.view.exercise.ExerciseLauncher;
import com.up91.android.exercise.view.exercise.ExerciseType;

import java.util.ArrayList;
import java.util.List;

public class EvaluationAnalysysFragment extends AssistFragment implements View.OnClickListener, ListChangeListener {

    @Restore
    private int raceId;
    private String title;

    private Race race;
    private FinishRace finishRace;

    private int adSpaceId;
    private int adPosition = 3;
    private int adHeightDp = 16;
    private int adPageSize = 6;
    private int maxAdCount = 10;
    private boolean adEnabled = true;

    public RecyclerView knowledgeAnalysisList;
    private RecyclerView.LayoutManager layoutManager;
    public RelativeLayout allAnalysisLayout, wrongAnalysisLayout;
    public RelativeLayout bottomButtonLayout;
    public ProgressBarCircularIndeterminate loadingProgress;
    private RelativeLayout loadFailLayout, networkFailLayout;
    private View middleDividerView, bottomLineView;
    private EvaluationAdapter resultAdapter;
    private AdView bannerAdView;
    private LinearLayout bannerLayout;
    private AdWebView thirdAdWebView;

    private int minItemCount = 3;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_evaluation_analysys;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        bindViews();

        if (savedInstanceState == null) savedInstanceState = getActivity().getIntent().getExtras();
        parseArguments(savedInstanceState);
        getActivity().setTitle(title);
        bindListeners();
        loadStatistics();

        layoutManager = new LinearLayoutManager(getActivity());
        knowledgeAnalysisList.setHasFixedSize(true);
        knowledgeAnalysisList.setLayoutManager(layoutManager);
    }

    private void bindViews() {
        knowledgeAnalysisList = (RecyclerView) findViewInFragment(R.id.rv_knowledge_analysys);
        allAnalysisLayout = (RelativeLayout) findViewInFragment(R.id.rl_all_analysis);
        wrongAnalysisLayout = (RelativeLayout) findViewInFragment(R.id.rl_errow_analysis);
        loadingProgress = (ProgressBarCircularIndeterminate) findViewInFragment(R.id.pb_loading);
        bottomButtonLayout = (RelativeLayout) findViewInFragment(R.id.rl_bottom_button);
        loadFailLayout = (RelativeLayout) findViewInFragment(R.id.rl_load_fail);
        networkFailLayout = (RelativeLayout) findViewInFragment(R.id.rl_network_connet_fail);

        middleDividerView = findViewInFragment(R.id.bottome_middle_dividle);

        bannerAdView = (AdView)findViewInFragment(R.id.ad_bander);
        bottomLineView = findViewInFragment(R.id.view_bottom_line);

        thirdAdWebView = (AdWebView)findViewInFragment(R.id.third_ad_banner);
        bannerLayout = (LinearLayout)findViewInFragment(R.id.ll_banner);

    }

    private void parseArguments(Bundle savedInstanceState) {

        if (raceId == 0) {
            if (savedInstanceState.containsKey("race")) {
                race = (Race) savedInstanceState.getSerializable("race");
            }
            if (savedInstanceState.containsKey("finish_race")) {
                finishRace = (FinishRace)savedInstanceState.getSerializable("finish_race");
            }

            if (race != null) {
                raceId = race.getRaceId();
                title = race.getTitle();
            } else if (finishRace != null) {
                raceId = finishRace.getRaceId();
                title = finishRace.getTitle();
            }
        }
    }

    private void bindListeners() {
        wrongAnalysisLayout.setOnClickListener(this);
        allAnalysisLayout.setOnClickListener(this);
        loadFailLayout.setOnClickListener(this);
    }

    private void loadStatistics() {
        loadingProgress.show();
        postAction(new RaceStatisticsRequest(raceId), new RequestCallback<RaceStatistics>() {

            @Override
            public void onSuccess(RaceStatistics statistics) {
                loadingProgress.hide();
                if (statistics != null) {
                    EventBus.post("USER_JOIN_RACE", new RaceParam(AssistModule.INSTANCE.getUserState().getCourseId(),raceId,true));
                    bottomLineView.setVisibility(View.VISIBLE);
                    bottomButtonLayout.setVisibility(View.VISIBLE);
                    if (statistics.getTotalQuestionCount() == statistics.getUserCorrectCount()) {
                        wrongAnalysisLayout.setVisibility(View.GONE);
                        middleDividerView.setVisibility(View.GONE);
                    }
                    if (resultAdapter == null) {
                        resultAdapter = new EvaluationAdapter(getActivity());
                        knowledgeAnalysisList.setAdapter(resultAdapter);
                        resultAdapter.setStatistics(statistics);
                        if (knowledgeAnalysisList.getVisibility() == View.GONE) {
                            knowledgeAnalysisList.setVisibility(View.VISIBLE);
                        }
                    } else {
                        resultAdapter.setStatistics(statistics);
                        resultAdapter.notifyDataSetChanged();
                    }

                    loadAdvertisement();

                    if (statistics.getCatalogStats() == null || statistics.getCatalogStats().size() <= 0) {
                        knowledgeAnalysisList.setBackgroundColor(getResources().getColor(R.color.page_backgroud));
                    }
                } else {
                    Toast.makeText(getActivity(), "暂无测评结果", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(RequestCallback.RequestError error) {
                loadingProgress.hide();
                loadFailLayout.setVisibility(View.VISIBLE);
                showMessage(error.getMessage());
            }
        });
    }

    /**
     * True when the last list item ends too close to the bottom buttons for a banner,
     * so the ad is placed inside the list instead.
     */
    private boolean hasRoomForAd() {
        boolean result = true;
        RecyclerView.LayoutManager layoutManager = knowledgeAnalysisList.getLayoutManager();
        if (layoutManager == null || layoutManager.getChildCount() <= 0) {
            return false;
        }

        int[] location = new int[2];
        bottomButtonLayout.getLocationOnScreen(location);

        int[] location1 = new int[2];
        knowledgeAnalysisList.getChildAt(layoutManager.getChildCount() - 1).getLocationOnScreen(location1);

        location1[1] = location1[1] + knowledgeAnalysisList.getChildAt(layoutManager.getChildCount() - 1).getHeight();
        int distance = (int) (ScreenUtil.getScreenSize(getActivity())[0] * 0.1875f);
        if((location[1] - location1[1]) >= distance){
            result = false;
        }

        return result;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (networkFailLayout != null && networkFailLayout.getVisibility() == View.VISIBLE && NetworkUtils.isNetworkAvailable((Context) getActivity())) {
            networkFailLayout.setVisibility(View.GONE);
            loadStatistics();
        }
    }

    @Override
    public void onClick(View v) {
        RaceParam param = new RaceParam(AssistModule.INSTANCE.getUserState().getCourseId(), raceId);
        if (v.getId() == R.id.rl_all_analysis) {
            ExerciseLauncher.start(getActivity(), ExerciseType.RACE_ALL_EXPLAIN, param);
        } else if (v.getId() == R.id.rl_errow_analysis) {
            ExerciseLauncher.start(getActivity(), ExerciseType.RACE_WRONG_EXPLAIN, param);
        } else if (v.getId() == R.id.rl_load_fail) {
            if (NetworkUtils.isNetworkAvailable((Context) getActivity())) {
                loadingProgress.show();
                loadStatistics();
            } else {
                networkFailLayout.setVisibility(View.VISIBLE);
            }
            loadFailLayout.setVisibility(View.GONE);
        }
    }

    protected View findViewInFragment(int id) {
        return getView().findViewById(id);
    }


    private void loadAdvertisement() {
        postAction(new AdvertisementRequest(adPageSize, adSpaceId, maxAdCount, adEnabled, adPosition), new RequestCallback<Advertisement>() {
            @Override
            public void onSuccess(final Advertisement advertisement) {
                if (advertisement != null) {
                    if (advertisement.getItems() != null && advertisement.getItems().size() > 0) {
                        advertisement.setiLoadAdListener(new AdLoadListener() {
                            @Override
                            public void onAdLoaded(Advertisement advertisement) {
                                if(hasRoomForAd()) {
                                    bannerLayout.setVisibility(View.GONE);
                                    bannerAdView.setVisibility(View.GONE);
                                    if (resultAdapter != null) {
                                        resultAdapter.addAdvertisement("AD_BANNER", resultAdapter.getItemCount(), advertisement);
                                    }
                                }else {
                                    bannerLayout.setVisibility(View.VISIBLE);
                                    bannerAdView.showAds(advertisement.getItems(), adPosition);
                                    bannerAdView.setVisibility(View.VISIBLE);
                                }
                            }

                            @Override
                            public void onAdEmpty() {
                                if (bannerAdView != null) {
                                    bannerAdView.setVisibility(View.GONE);
                                }
                            }
                        });
                    } else {
                        loadThirdPartyAd();
                    }
                }
            }

            @Override
            public void onFail(RequestCallback.RequestError error) {
                showMessage(error.getMessage());
            }
        });
    }

    @ReceiveEvents(name = "JUMP_COURSE_DETAIL")
    private void jump2CourseDetails(final CourseJumpInfo courseJumpInfo) {
        EventBus.removeStickyEvents(new String[]{"JUMP_COURSE_DETAIL"});
        postAction(new CourseBoughtRequest(courseJumpInfo.getCourseId()), new RequestCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                if (data == null) {
                    return;
                }
                if (data) {
                    CourseStudyActivity.start(getContext(),(int) courseJumpInfo.getCourseId(), false);
                } else {
                    Intent intent = new Intent(getActivity(), CourseDetailActivity.class);
                    intent.putExtra("COURSE_ID", courseJumpInfo.getCourseId());
                    intent.putExtra("COURSE_TITLE", courseJumpInfo.getTitle());
                    startActivity(intent);
                }
            }
            @Override
            public void onFail(RequestCallback.RequestError e) {
                showMessage(e.getMessage());
            }

        });
    }

    private void loadThirdPartyAd() {
        postAction(new AdDisplayDataRequest(), new RequestCallback<AdResDealResult>() {
            @Override
            public void onSuccess(AdResDealResult result) {
                if (result != null && result.getAdDisplayDataList() != null && result.getAdDisplayDataList().size() > 0) {
                    bannerAdView.setVisibility(View.GONE);
                    if(hasRoomForAd()) {
                        bannerLayout.setVisibility(View.GONE);
                        if (resultAdapter != null) {
                            resultAdapter.addThirdAdvertisement("THIRD_AD_BANNER", resultAdapter.getItemCount(), result);
                        }
                    }else {
                        bannerLayout.setVisibility(View.VISIBLE);
                        thirdAdWebView.setVisibility(View.VISIBLE);
                        thirdAdWebView.showAd(result, adPosition);
                        thirdAdWebView.setiThirdAdListener(EvaluationAnalysysFragment.this);
                    }
                }
            }

            @Override
            public void onFail(RequestCallback.RequestError error) {

            }
        });
    }

    private void sendCourseRequest(List<String> courseIdList){
        postAction(new CourseListRequest((ArrayList<String>) courseIdList), new RequestCallback<None>() {

            @Override
            public void onSuccess(None none) {

            }

            @Override
            public void onFail(RequestCallback.RequestError error) {}
        });
    }

    @Override
    public void onItemsAdded(List<String> courseIdList) {
        sendCourseRequest(courseIdList);
    }

    @Override
    public void onItemsRemoved(List<String> courseIdList) {
        sendCourseRequest(courseIdList);
    }

    @ReceiveEvents(name="CLOSE__AD")
    private void closeAd(int bannerPosition){
        if(adPosition == bannerPosition){
            if(hasRoomForAd()) {
                resultAdapter.clearAdvertisements();
            }else {
                bannerLayout.setVisibility(View.GONE);
            }
        }
    }
}
