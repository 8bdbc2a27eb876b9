/*
 * Shows a race's evaluation result, either at once or after a countdown. afterCreate binds the
 * views, takes a Race or FinishRace from the saved state or the intent extras, sets the title and
 * race id, and then asks the server for the user's race state. The reply's stat timeout, compared
 * with the server time read when the reply arrives, picks either a countdown screen (which also
 * loads ads) or the two-tab result pager. Network and load failures each get their own panel.
 * Tapping the load-failure panel retries the request, and onResume retries it once the network is
 * back.
 */
package com.up91.android.exercise.view.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.UserHelper;
import com.nd.hy.android.hermes.assist.ad.AdView;
import com.nd.hy.android.hermes.assist.listener.AdLoadListener;
import com.nd.hy.android.hermes.assist.listener.ListChangeListener;
import com.nd.hy.android.hermes.assist.model.Advertisement;
import com.nd.hy.android.hermes.assist.util.NetworkUtils;
import com.nd.hy.android.hermes.assist.view.base.BaseActivity;
import com.nd.hy.android.hermes.assist.view.widget.ProgressBarCircularIndeterminate;
import com.nd.hy.android.hermes.frame.action.None;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.nd.sdp.imapp.fix.Hack;
import com.up91.android.exercise.R;
import com.up91.android.exercise.action.AdDisplayDataRequest;
import com.up91.android.exercise.action.AdvertisementRequest;
import com.up91.android.exercise.action.CourseListRequest;
import com.up91.android.exercise.action.UserRaceStateRequest;
import com.up91.android.exercise.customview.AdWebView;
import com.up91.android.exercise.service.model.UserRaceState;
import com.up91.android.exercise.service.model.ad.AdResDealResult;
import com.up91.android.exercise.service.model.race.FinishRace;
import com.up91.android.exercise.service.model.race.Race;
import com.up91.android.exercise.view.adapter.EvaluationResultPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class EvaluationResultActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
        View.OnClickListener, RadioGroup.OnCheckedChangeListener, ListChangeListener {

    public RadioGroup headerTabs;
    public ViewPager contentPager;
    public RelativeLayout notFinishLayout;
    public LinearLayout raceFinishLayout;
    public TextView timeText;
    public EvaluationResultPagerAdapter pagerAdapter;
    public ProgressBarCircularIndeterminate loadingBar;
    public View headerBottomLine;
    /**
     * The server clock is read in afterCreate and again when each race state reply arrives. Every
     * countdown is measured against the latest value, including retries started from onClick.
     */
    private long serverTime;
    /**
     * Milliseconds left before the result page may open. loadRaceState sets it and startCountdown
     * uses it.
     */
    private long countdownMillis;
    private CountdownTicker countdownTicker;
    private RelativeLayout networkFailLayout;
    private RelativeLayout loadFailLayout;

    /**
     * Stays 0 when neither a Race nor a FinishRace is supplied, and in that case afterCreate sends
     * no request.
     */
    @Restore
    private int raceId;
    private Race race;
    private FinishRace finishRace;

    AdView bannerAd;
    private int adSourceId;
    private int adPageType = 6;
    private int adPageSize = 10;
    private boolean adEnabled = true;
    private int adDisplayCount = 5;
    private AdWebView thirdAdBanner;
    private int adRetryCount = 3;
    private int adLimit = 16;

    public EvaluationResultActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_evaluation_result;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        super.afterCreate(savedInstanceState);
        bindViews();
        // A fresh start has no saved state, so the intent extras supply the title and the race.
        if (savedInstanceState == null) {
            savedInstanceState = this.getIntent().getExtras();
        }
        serverTime = UserHelper.getInstance().getCurrentTime();
        initHeader();
        initTitle(savedInstanceState);
        readRaceExtras(savedInstanceState);

        if (raceId != 0) {
            if (NetworkUtils.isNetworkAvailable(this)) {
                loadRaceState();
            } else {
                showNetworkError();
            }
        }
    }

    /**
     * Uses the Race title first, then the FinishRace title, then the default evaluation_result
     * string. If the bundle is null, the header is left unchanged.
     */
    private void initTitle(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            String title = null;
            if (savedInstanceState.containsKey("race")) {
                Race race = (Race) savedInstanceState.getSerializable("race");
                title = race.getTitle();
            } else if (savedInstanceState.containsKey("finish_race")) {
                FinishRace finishRace = (FinishRace) savedInstanceState.getSerializable("finish_race");
                if (finishRace != null) {
                    title = finishRace.getTitle();
                }
            }
            if (title != null) {
                setHeaderTitle(title);
            } else {
                setHeaderTitle(getResources().getString(R.string.evaluation_result));
            }
        }
    }

    /**
     * Both keys are read. FinishRace is read last, so when both are present its race id is the one
     * kept. Apart from the id, neither object is used again in this class.
     */
    private void readRaceExtras(Bundle savedInstanceState) {
        race = (Race) savedInstanceState.getSerializable("race");
        finishRace = (FinishRace) savedInstanceState.getSerializable("finish_race");
        if (race != null) {
            raceId = race.getRaceId();
        }
        if (finishRace != null) {
            raceId = finishRace.getRaceId();
        }
    }

    /**
     * Shows only the network panel: the spinner and the load-failure panel are hidden so the two
     * error states never appear together, and the result layout is hidden too.
     */
    private void showNetworkError() {
        if (loadingBar.getVisibility() == View.VISIBLE) {
            loadingBar.hide();
        }
        if (loadFailLayout.getVisibility() == View.VISIBLE) {
            loadFailLayout.setVisibility(View.GONE);
        }
        networkFailLayout.setVisibility(View.VISIBLE);
        raceFinishLayout.setVisibility(View.GONE);
    }

    private void bindViews() {
        headerTabs = (RadioGroup) findViewById(R.id.rg_header_tab);
        contentPager = (ViewPager) findViewById(R.id.vp_evaluation_content);
        notFinishLayout = (RelativeLayout) findViewById(R.id.rl_not_finish);
        raceFinishLayout = (LinearLayout) findViewById(R.id.ll_race_finish);
        timeText = (TextView) findViewById(R.id.tv_time);
        networkFailLayout = (RelativeLayout) findViewById(R.id.rl_network_connet_fail);
        loadingBar = (ProgressBarCircularIndeterminate) findViewById(R.id.pb_loading);
        loadFailLayout = (RelativeLayout) findViewById(R.id.rl_load_fail);
        // Only the load-failure panel gets this click listener, so onClick always means "retry the
        // load".
        loadFailLayout.setOnClickListener(this);

        bannerAd = (AdView) findViewById(R.id.ad_bander);
        thirdAdBanner = (AdWebView) findViewById(R.id.third_ad_banner);
        headerBottomLine = findViewById(R.id.header_bottom_line);

        headerBottomLine.setVisibility(View.GONE);
    }

    /**
     * Switches to the waiting screen, sets the digital font from assets, and starts a ticker that
     * fires every 1000 ms for countdownMillis. Ads are requested only on this path, never when the
     * results show at once.
     */
    private void startCountdown() {
        Typeface mTypeFace = Typeface.createFromAsset(this.getAssets(), "time.otf");
        timeText.setTypeface(mTypeFace);
        raceFinishLayout.setVisibility(View.GONE);
        notFinishLayout.setVisibility(View.VISIBLE);
        countdownTicker = new CountdownTicker(countdownMillis, 1000);
        countdownTicker.start();

        loadAdvertisement();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // && binds tighter than ||, so this reads "network panel visible, or load-failure panel
        // visible".
        if (networkFailLayout != null && networkFailLayout.getVisibility() == View.VISIBLE
                || loadFailLayout != null && loadFailLayout.getVisibility() == View.VISIBLE) {
            if (NetworkUtils.isNetworkAvailable(this)) {
                networkFailLayout.setVisibility(View.GONE);
                loadFailLayout.setVisibility(View.GONE);
                // Requests the race state again, so this path also does the countdown check.
                loadRaceState();
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (countdownTicker != null) {
            countdownTicker.cancel();
        }
        super.onDestroy();
    }

    /**
     * Builds a new adapter on each call. showResults can run from onFinish and loadRaceState, and
     * each run replaces the pager's adapter.
     */
    private void setupPager() {
        headerTabs.setOnCheckedChangeListener(this);
        pagerAdapter = new EvaluationResultPagerAdapter(getSupportFragmentManager());
        contentPager.setAdapter(pagerAdapter);
        contentPager.setOnPageChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps tabs to pages: ability analysis is page 0 and rank is page 1. Any other id is
        // ignored.
        if (R.id.rb_ability_analysys == checkedId) {
            contentPager.setCurrentItem(0);
        } else if (R.id.rb_rank == checkedId) {
            contentPager.setCurrentItem(1);
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {

    }

    @Override
    public void onPageSelected(int i) {
        // Maps pages back to tabs so the header follows a swipe. When the change came from a tab,
        // that tab is already checked, and checking the current id raises no new change, so the
        // two listeners do not loop.
        switch (i) {
            case 0:
                headerTabs.check(R.id.rb_ability_analysys);
                break;
            case 1:
                headerTabs.check(R.id.rb_rank);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * Checks the network again before retrying, so an offline retry swaps in the network-error
     * panel instead of sending a request.
     */
    @Override
    public void onClick(View v) {
        if (NetworkUtils.isNetworkAvailable(this)) {
            loadFailLayout.setVisibility(View.GONE);
            loadRaceState();
        } else {
            showNetworkError();
        }
    }

    /**
     * Counts down from the given milliseconds, updates timeText on each interval, and switches to
     * the results when it ends.
     */
    private class CountdownTicker extends CountDownTimer {
        private long secondsLeft;

        public CountdownTicker(long countdownInMillis, long intervalInMillis) {
            super(countdownInMillis, intervalInMillis);
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // For example, 3,725,000 ms left gives 3725 s, shown as "01  :  02  :  05" (3725/3600
            // = 1 h, 62%60 = 2 min, 3725%60 = 5 s). Hours do not wrap, so 100 hours or more print
            // three digits.
            secondsLeft = millisUntilFinished / 1000;
            timeText.setText(String.format("%02d  :  %02d  :  %02d", secondsLeft / 60 / 60, secondsLeft / 60 % 60, secondsLeft % 60));
        }

        @Override
        public void onFinish() {
            // countdownTicker is this same instance, assigned in startCountdown before start() is
            // called.
            countdownTicker.cancel();
            showResults();
        }
    }

    /**
     * Added and removed ids are both sent the same way, so the request does not tell them apart.
     */
    @Override
    public void onItemsAdded(List<String> addItemIds) {
        reportList(addItemIds);

    }

    @Override
    public void onItemsRemoved(List<String> itemIds) {
        reportList(itemIds);
    }


    /**
     * Replaces the waiting view with the result layout and rebuilds the pager. The visibility
     * check only avoids setting a state that is already in place.
     */
    private void showResults() {
        notFinishLayout.setVisibility(View.GONE);
        if (raceFinishLayout.getVisibility() == View.GONE) {
            raceFinishLayout.setVisibility(View.VISIBLE);
        }
        setupPager();
    }

    /**
     * The request is keyed by the current user's course id and raceId. Any successful reply hides
     * the loading bar, and a null reply is handled like a failure.
     */
    private void loadRaceState() {
        postAction(new UserRaceStateRequest(AssistModule.INSTANCE.getUserState().getCourseId(), raceId),new RequestCallback<UserRaceState>(){
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onSuccess(UserRaceState response) {
                loadingBar.hide();
                if (null != response) {
                    response.getStatus();
                    serverTime = UserHelper.getInstance().getCurrentTime();
                    // the result page opens five seconds after the stat timeout
                    countdownMillis = response.getFormalStatTimeout() - serverTime
                            + 5000L;
                    // Worked example: a timeout of 1,000,000 with a server time of 990,000 gives
                    // 15,000 ms, so a 15-second countdown runs. A timeout of 980,000 gives -5,000,
                    // so the results show at once. A value of exactly 0 still starts a countdown.
                    if (countdownMillis >= 0) {
                        startCountdown();
                    } else {
                        showResults();
                    }
                } else {
                    showLoadFailure();
                }
            }

            @Override
            public void onFail(RequestError error) {
                error.getMessage();
                showLoadFailure();
            }
        });
    }

    /**
     * The counterpart of showNetworkError: it hides the spinner, the network panel and the
     * results, and shows the tappable retry panel.
     */
    private void showLoadFailure() {
        loadingBar.hide();
        networkFailLayout.setVisibility(View.GONE);
        raceFinishLayout.setVisibility(View.GONE);
        loadFailLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The request is built from fixed field values. A non-empty item list goes to the banner
     * through a load listener, and an empty or null item list falls back to the third-party ad. A
     * null response does nothing, and a failure only shows its message, with no fallback.
     */
    private void loadAdvertisement() {
        postAction(new AdvertisementRequest(adPageType,adSourceId,adPageSize,adEnabled,adDisplayCount),new RequestCallback<Advertisement>() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onSuccess(Advertisement response) {
                if (null != response) {
                    if (response.getItems() == null || response.getItems().size() <= 0) {
                        loadThirdPartyAd();
                    } else {
                        // The banner becomes visible only when the listener reports loaded items,
                        // and an empty report hides it.
                        response.setiLoadAdListener(new AdLoadListener() {
                            {
                                if (Boolean.FALSE) {
                                    System.out.println(Hack.class);
                                }
                            }

                            @Override
                            public void onAdLoaded(Advertisement advertisement) {
                                bannerAd.showAds(advertisement.getItems(), adDisplayCount);
                                bannerAd.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onAdEmpty() {
                                bannerAd.setVisibility(View.GONE);
                            }
                        });
                    }

                }
            }

            @Override
            public void onFail(RequestError error) {
                showMessage(error.getMessage());
            }

        });
    }


    /**
     * The third-party banner is shown only for a non-empty display list. Failures and empty
     * responses leave it hidden without any message.
     */
    private void loadThirdPartyAd() {
        postAction(new AdDisplayDataRequest(),new RequestCallback<AdResDealResult>() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onSuccess(AdResDealResult response) {
                if (response != null) {
                    if (response.getAdDisplayDataList() != null && response.getAdDisplayDataList().size() > 0) {
                        thirdAdBanner.setVisibility(View.VISIBLE);
                        thirdAdBanner.showAd(response, adDisplayCount);
                        // Registers this activity as the listener, so its ListChangeListener
                        // callbacks forward item ids to reportList.
                        thirdAdBanner.setiThirdAdListener(EvaluationResultActivity.this);
                    }
                }

            }

            @Override
            public void onFail(RequestError error) {

            }
        });
    }

    /**
     * The list must be an ArrayList at runtime, because it is cast before it is passed on. Both
     * success and failure of the request are ignored.
     */
    private void reportList(List<String> list){
        postAction(new CourseListRequest((ArrayList) list), new RequestCallback<None>() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onSuccess(None response) {

            }

            @Override
            public void onFail(RequestError error) {

            }
        });
    }
}
