package com.up91.android.exercise.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.nd.android.lesson.action.CourseBoughtRequest;
import com.nd.android.lesson.view.activity.CourseDetailActivity;
import com.nd.android.lesson.view.study.CourseStudyActivity;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.hermes.assist.ad.AdView;
import com.nd.hy.android.hermes.assist.ad.CourseJumpInfo;
import com.nd.hy.android.hermes.assist.listener.AdLoadListener;
import com.nd.hy.android.hermes.assist.listener.ListChangeListener;
import com.nd.hy.android.hermes.assist.model.Advertisement;
import com.nd.hy.android.hermes.assist.util.NetworkUtils;
import com.nd.hy.android.commons.util.device.ScreenUtil;
import com.nd.hy.android.hermes.assist.view.base.BaseActivity;
import com.nd.hy.android.hermes.assist.view.widget.ProgressBarCircularIndeterminate;
import com.nd.hy.android.hermes.frame.action.None;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.up91.android.exercise.R;
import com.up91.android.exercise.action.AdDisplayDataRequest;
import com.up91.android.exercise.action.SmartStatisticsRequest;
import com.up91.android.exercise.action.CourseListRequest;
import com.up91.android.exercise.action.AdvertisementRequest;
import com.up91.android.exercise.customview.AdWebView;
import com.up91.android.exercise.service.model.ad.AdResDealResult;
import com.up91.android.exercise.service.model.smart.SmartExerciseData;
import com.up91.android.exercise.service.model.smart.SmartStatistics;
import com.up91.android.exercise.view.adapter.SmartResultAdapter;
import com.up91.android.exercise.view.exercise.ExerciseLauncher;
import com.up91.android.exercise.view.exercise.ExerciseType;

import java.util.ArrayList;
import java.util.List;

public class SmartExerciseEvaluationResultActivity extends BaseActivity implements View.OnClickListener,
        ListChangeListener{

    private RecyclerView resultRecyclerView;
    private RelativeLayout allAnalysisLayout;
    private RelativeLayout errorAnalysisLayout;
    private RelativeLayout bottomButtonLayout;
    private RelativeLayout loadFailLayout;
    private RelativeLayout networkFailLayout;
    public ProgressBarCircularIndeterminate progressBar;
    private View bottomDividerView;
    private SmartResultAdapter adapter;
    @Restore private SmartExerciseData smartExerciseData;
    private int adSlotType = 6;
    private int adRequestCount = 10;
    private boolean adEnabled = true;
    private AdView adView;
    private int adPosition = 4;
    private int adHeightRatio = 3;
    private int adChannelId;
    private AdWebView thirdAdWebView;
    private int adWidthRatio = 16;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_smart_exercise_evaluation;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        super.afterCreate(savedInstanceState);
        if (savedInstanceState == null) {
            // 获取传递过来的参数
            savedInstanceState = getIntent().getBundleExtra("EXERCISE_ACTIVITY_INTENT");
        }
        if (savedInstanceState != null && savedInstanceState.containsKey("SMART_EXERCISE_DATA")){
            smartExerciseData = (SmartExerciseData) savedInstanceState.getSerializable("SMART_EXERCISE_DATA");
        }
        initViews();
        if (smartExerciseData == null) {
            showMessage("暂无评测结果");
        }else{
            if (!NetworkUtils.isNetworkAvailable(this)) {
                networkFailLayout.setVisibility(View.VISIBLE);
            } else {
                loadStatistics();
            }
        }
    }

    private void initViews() {
        setHeaderTitle(getResources().getString(R.string.evaluation_result));
        allAnalysisLayout = (RelativeLayout) findViewById(R.id.rl_all_analysis);
        bottomButtonLayout = (RelativeLayout) findViewById(R.id.layout_bottom_button);
        errorAnalysisLayout = (RelativeLayout) findViewById(R.id.rl_errow_analysis);
        resultRecyclerView = (RecyclerView) findViewById(R.id.rv_smart_result);
        loadFailLayout = (RelativeLayout) findViewById(R.id.rl_load_fail);
        networkFailLayout = (RelativeLayout) findViewById(R.id.rl_network_connet_fail);
        progressBar = (ProgressBarCircularIndeterminate) findViewById(R.id.pb_loading);
        bottomDividerView = findViewById(R.id.bottome_middle_dividle);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        resultRecyclerView.setHasFixedSize(true);
        resultRecyclerView.setLayoutManager(linearLayoutManager);
        allAnalysisLayout.setOnClickListener(this);
        errorAnalysisLayout.setOnClickListener(this);
        loadFailLayout.setOnClickListener(this);
        networkFailLayout.setOnClickListener(this);
        adView = (AdView) findViewById(R.id.ad_bander);
        thirdAdWebView = (AdWebView) findViewById(R.id.third_ad_banner);
    }

    private void loadStatistics() {
        progressBar.show();
        postAction(new SmartStatisticsRequest(smartExerciseData.getSerial()),
                new RequestCallback<SmartStatistics>() {
                    @Override
                    public void onSuccess(SmartStatistics statistics) {
                        progressBar.hide();
                        if (statistics == null) {
                            Toast.makeText(SmartExerciseEvaluationResultActivity.this, "暂无评测结果", Toast.LENGTH_SHORT).show();
                            bottomButtonLayout.setVisibility(View.GONE);
                        } else {
                            bottomButtonLayout.setVisibility(View.VISIBLE);
                            if (adapter == null) {
                                adapter = new SmartResultAdapter(SmartExerciseEvaluationResultActivity.this);
                                resultRecyclerView.setAdapter(adapter);
                            }
                            adapter.setStatistics(statistics);
                            if (statistics.getCorrectRate() >= 100) {
                                errorAnalysisLayout.setVisibility(View.GONE);
                                bottomDividerView.setVisibility(View.GONE);
                            }
                            //获取广告
                            loadAdvertisement();
                        }
                    }

                    @Override
                    public void onFail(RequestError error) {
                        progressBar.hide();
                        bottomButtonLayout.setVisibility(View.GONE);
                        loadFailLayout.setVisibility(View.VISIBLE);
                    }
                });

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.rl_all_analysis){
            smartExerciseData.setExerciseType(ExerciseType.RACE_ALL_EXPLAIN);
            ExerciseLauncher.start(this, smartExerciseData);
        }else if (id == R.id.rl_errow_analysis) {
            smartExerciseData.setExerciseType(ExerciseType.RACE_WRONG_EXPLAIN);
            ExerciseLauncher.start(this, smartExerciseData);
        }else if (id == R.id.rl_load_fail){
            if (!NetworkUtils.isNetworkAvailable(this)){
                networkFailLayout.setVisibility(View.VISIBLE);
            }else{
                loadFailLayout.setVisibility(View.GONE);
                loadStatistics();
            }
        }else if (id == R.id.rl_network_connet_fail){
            networkFailLayout.setVisibility(View.GONE);
            loadStatistics();
        }
    }

    private void loadAdvertisement(){
        postAction(new AdvertisementRequest(adSlotType, adChannelId, adRequestCount, adEnabled, adPosition),
                new RequestCallback<Advertisement>() {
                    @Override
                    public void onSuccess(Advertisement ad) {
                        if(ad != null){
                            if (ad.getItems() != null && ad.getItems().size() > 0) {
                                ad.setiLoadAdListener(new AdLoadListener() {
                                    @Override
                                    public void onAdLoaded(Advertisement ad) {
                                        boolean isNearBottom = isLastItemNearBottom();
                                        if(isNearBottom){
                                            adView.setVisibility(View.GONE);
                                            if (adapter != null) {
                                                adapter.setHasThirdAd(true);
                                                adapter.setAdvertisement(ad);
                                            }
                                        }else{
                                            adView.showAds(ad.getItems(), adPosition);
                                            adView.setVisibility(View.VISIBLE);
                                        }
                                    }

                                    @Override
                                    public void onAdEmpty() {
                                        if(adView != null){
                                            adView.setVisibility(View.GONE);
                                        }
                                    }
                                });
                            }else{
                                loadAdDisplayData();
                            }
                        }
                    }

                    @Override
                    public void onFail(RequestError error) {
                        showMessage(error.getMessage());
                    }
                });
    }

    private boolean isLastItemNearBottom() {
        boolean visible = false;
        RecyclerView.LayoutManager layoutManager = resultRecyclerView.getLayoutManager();
        if (layoutManager != null && layoutManager.getChildCount() > 0) {
            int[] location = new int[2];
            bottomButtonLayout.getLocationOnScreen(location);
            int[] lastChildLocation = new int[2];
            View view = resultRecyclerView.getChildAt(layoutManager.getChildCount() - 1);
            view.getLocationOnScreen(lastChildLocation);
            int lastChildBottomValue = lastChildLocation[1];
            lastChildLocation[1] = lastChildBottomValue + resultRecyclerView.getChildAt(layoutManager.getChildCount() - 1).getHeight();
            int screenWidth = ScreenUtil.getScreenSize(this)[0];
            //广告高度按屏幕宽度的 3/16 计算
            int adsHeight = (int) (screenWidth * 0.1875f);
            if ((location[1] - lastChildLocation[1]) < adsHeight){//最后一个item的底部到按钮的顶部的距离小于广告高度
                visible = true;
            }
        }
        return visible;
    }

    @ReceiveEvents(name = "JUMP_COURSE_DETAIL")
    private void jump2CourseDetails(final CourseJumpInfo courseJumpInfo){
        EventBus.removeStickyEvents(new String[]{"JUMP_COURSE_DETAIL"});
        postAction(new CourseBoughtRequest(courseJumpInfo.getCourseId()), new RequestCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean learned) {
                if (learned != null) {
                    if (learned) {
                        //直接跳转到学习页面
                        CourseStudyActivity.start(SmartExerciseEvaluationResultActivity.this,
                                (int) courseJumpInfo.getCourseId(), false);
                    } else {
                        //跳转到详情页面，并携带标题
                        Intent intent = new Intent(SmartExerciseEvaluationResultActivity.this, CourseDetailActivity.class);
                        intent.putExtra("COURSE_ID", courseJumpInfo.getCourseId());
                        intent.putExtra("COURSE_TITLE", courseJumpInfo.getTitle());
                        SmartExerciseEvaluationResultActivity.this.startActivity(intent);
                    }
                }
            }

            @Override
            public void onFail(RequestError error) {
                showMessage(error.getMessage());
            }
        });
    }

    //加载第三方广告
    private void loadAdDisplayData(){
        postAction(new AdDisplayDataRequest(), new RequestCallback<AdResDealResult>() {
            @Override
            public void onSuccess(AdResDealResult result) {
                if(result != null && result.getAdDisplayDataList() != null && result.getAdDisplayDataList().size() > 0){
                    boolean isNearBottom = isLastItemNearBottom();
                    if (isNearBottom) {
                        adView.setVisibility(View.GONE);
                        if (adapter != null) {
                            adapter.setAdResult(result);
                        }
                    } else {
                        thirdAdWebView.setVisibility(View.VISIBLE);
                        thirdAdWebView.showAd(result, adPosition);
                        thirdAdWebView.setiThirdAdListener(SmartExerciseEvaluationResultActivity.this);
                    }
                }
            }

            @Override
            public void onFail(RequestError error) {
            }
        });
    }


    private void submitQuestionIds(List<String> questionIdList){
        postAction(new CourseListRequest((ArrayList<String>) questionIdList), new RequestCallback<None>() {

            @Override
            public void onSuccess(None result) {

            }

            @Override
            public void onFail(RequestError error) {

            }
        });
    }

    @Override
    public void onItemsAdded(List<String> list) {
        //向服务器提交数据
        submitQuestionIds(list);
    }

    @Override
    public void onItemsRemoved(List<String> list) {
        //向服务器提交数据
        submitQuestionIds(list);
    }

    @ReceiveEvents(name = "CLOSE__AD")
    private void closeAd(int position){
        if (adPosition == position) {
            if (isLastItemNearBottom()) {
                adapter.clearAds();
            }
        }
    }
}
