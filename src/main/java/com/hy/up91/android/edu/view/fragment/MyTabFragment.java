/*
 * Personal-center tab that shows the signed-in user's avatar, nickname and account, the counts of
 * wrong questions, collections and notes, and a set of entries that open other screens.
 * afterCreate binds the views, sets the day/night label and wires one shared click handler, so the
 * fields are non-null by the time onResume runs. Each onResume reads the profile from the local
 * cache and requests it over the network only when the cache is empty and the user is registered;
 * guests keep the login prompt. The counts are fetched asynchronously and written back on the main
 * thread, with the swipe spinner switched on before the call and off in both handlers;
 * pull-to-refresh and reload run the same path.
 */
package com.hy.up91.android.edu.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.bumptech.glide.Glide;
import com.hy.up91.android.edu.action.PersonalInfoRequest;
import com.hy.up91.android.edu.base.config.AppConfig;
import com.hy.up91.android.edu.view.activity.ContainerActivity;
import com.hy.up91.android.edu.view.activity.MyCollectionActivity;
import com.hy.up91.android.edu.view.activity.MyErrowQuestionActivity;
import com.hy.up91.android.edu.view.activity.MyMsgActivity;
import com.hy.up91.android.edu.view.activity.MyNoteActivity;
import com.hy.up91.android.edu.view.activity.PersonalInfoActivity;
import com.hy.up91.android.edu.view.activity.SettingActivity;
import com.hy.up91.android.edu.view.base.MenuFragmentTag;
import com.nd.android.lesson.course.mine.MyCourseActivity;
import com.nd.android.lesson.model.PersonalInfo;
import com.nd.android.lesson.view.activity.WealthActivity;
import com.nd.cloudatlas.EventReporter;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.util.NetworkUtils;
import com.nd.hy.android.hermes.assist.view.adactivty.AdvertisementActivity;
import com.nd.hy.android.hermes.assist.view.base.AssistFragment;
import com.nd.hy.android.hermes.assist.view.style.DialogStyleHelper;
import com.nd.hy.android.hermes.assist.view.fragment.ShareFragment;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.nd.hy.android.hermes.frame.base.AppHolder;
import com.umeng.analytics.MobclickAgent;
import com.up591.android.R;
import com.up91.android.exercise.data.ExerciseDataManager;
import com.up91.android.exercise.service.model.AnswerSpreadData;
import com.up91.android.exercise.service.model.RefreshQuestion;

import jp.wasabeef.glide.transformations.CropCircleTransformation;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Implements both listener interfaces itself, so this one instance handles every click and the
 * pull gesture registered in bindClickListeners.
 */
public class MyTabFragment extends AssistFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    SwipeRefreshLayout refreshLayout;
    ImageView headerImage;
    TextView nameText, accountText;
    LinearLayout wrongQuestionLayout, collectionLayout, noteLayout;
    TextView wrongCountText, collectionCountText, noteCountText;
    RelativeLayout myInfoLayout;
    TextView expressText, wealthText, nightText, shareText, downloadText, myCourseText, myBookText;
    TextView messageText, messageCountText, settingText;
    View redDot;
    LinearLayout shareLayout;

    /**
     * Profile currently on screen; it is null until the cache or the network supplies one, and
     * showPersonalInfo dereferences it, so it must only be called after a non-null assignment.
     */
    private PersonalInfo personalInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_tab;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        // Views must be bound first, because updateNightMode and bindClickListeners both
        // dereference the fields.
        bindViews();
        updateNightMode();
        bindClickListeners();

        // Guests get the login placeholder here; onResume skips profile loading for them, so the
        // placeholder stays.
        if (AssistModule.INSTANCE.isNoneRegisterState()) {// 游客模式显示
            showLoginPrompt();
        }
    }

    /**
     * The label shows the current theme: the night string when night mode is on, the day string
     * otherwise. The red dot tracks an unread tip keyed by the night string; onClick hides it and
     * marks it read the first time the night entry is tapped.
     */
    private void updateNightMode() {
        if (DialogStyleHelper.isNightMode()) {
            nightText.setText(getString(R.string.night));
        } else {
            nightText.setText(getString(R.string.day));
        }
        if (NetworkUtils.isTipUnread(getActivity(), getString(R.string.night))) {
            redDot.setVisibility(View.VISIBLE);
        } else {
            redDot.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cache first, network only on a miss; a successful request saves the profile to the
        // cache, so later resumes are served from it.
        if (!AssistModule.INSTANCE.isNoneRegisterState()) {
            loadLocalPersonalInfo();
            if (personalInfo != null) {
                showPersonalInfo();
            } else {
                requestPersonalInfo();
            }
        }

        // Counts are refreshed on every resume while online; offline, the previous numbers stay on
        // screen.
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            refreshCounts();
        }
    }

    private void showPersonalInfo() {
        // The avatar is loaded with the application context rather than the fragment. The default
        // circle placeholder is shown until the image arrives, and the second transformation takes
        // the colour resolved from the common_trans_black_40 theme attribute.
        Glide
                .with(AppHolder.getContext())
                .load(personalInfo.getImageUrl())
                .centerCrop()
                .crossFade()
                .placeholder(R.drawable.user_face_default_circle)
                .bitmapTransform(
                        new CropCircleTransformation(AppHolder.getContext()),
                        new jp.wasabeef.glide.transformations.ColorFilterTransformation(AppHolder.getContext(),
                                DialogStyleHelper.getColor(com.nd.android.lesson.R.attr.common_trans_black_40)))
                .into(headerImage);
        nameText.setText(personalInfo.getNickName());
        accountText.setText(personalInfo.getUserName());
    }

    /**
     * Only a positive count makes the badge visible and sets its text; zero or a negative value
     * leaves the badge as it is. Tapping the message entry hides it again.
     */
    public void showMessageCount(int msgCount) {
        if (msgCount > 0) {
            messageCountText.setVisibility(View.VISIBLE);
            messageCountText.setText(String.valueOf(msgCount));
        }
    }

    private void requestPersonalInfo() {
        // Does nothing offline, and onFail is empty, so on failure the header keeps whatever it
        // showed before.
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            postAction(new PersonalInfoRequest(), new RequestCallback<PersonalInfo>() {

                @Override
                public void onFail(RequestError e) {
                }

                @Override
                public void onSuccess(PersonalInfo response) {
                    if (response != null) {
                        // The response is stamped with the current user id before it is cached,
                        // tying the cached profile to that user.
                        response.setUid(AssistModule.INSTANCE.getUserState().getUserId());
                        com.hy.up91.android.edu.cache.PersonalInfoCache.save(response);
                        personalInfo = response;
                        showPersonalInfo();
                    }
                }
            });
        }
    }

    private void loadLocalPersonalInfo() {
        // A null result here is what sends onResume to requestPersonalInfo.
        personalInfo = com.hy.up91.android.edu.cache.PersonalInfoCache.get();
    }

    private void showLoginPrompt() {
        // Guest placeholder: the logged-out icon and the login/register texts take the place of
        // the avatar, nickname and account.
        headerImage.setImageResource(R.drawable.ic_personal_center_unlogin);
        nameText.setText(getString(R.string.login_and_register));
        accountText.setText(getString(R.string.login2_91up));
    }

    private void bindClickListeners() {
        wrongQuestionLayout.setOnClickListener(this);
        collectionLayout.setOnClickListener(this);
        noteLayout.setOnClickListener(this);
        myCourseText.setOnClickListener(this);
        myBookText.setOnClickListener(this);
        messageText.setOnClickListener(this);
        settingText.setOnClickListener(this);
        myInfoLayout.setOnClickListener(this);
        downloadText.setOnClickListener(this);
        expressText.setOnClickListener(this);
        nightText.setOnClickListener(this);
        wealthText.setOnClickListener(this);
        shareText.setOnClickListener(this);
        // The pull gesture goes to onRefresh, which calls refreshCounts.
        refreshLayout.setOnRefreshListener(this);
    }

    private void bindViews() {
        this.refreshLayout = (SwipeRefreshLayout) findView(R.id.srl_my_fragment);
        // Spinner colours come from theme attributes, so they follow the day or night theme.
        this.refreshLayout.setColorSchemeResources(DialogStyleHelper.getAttrResId(R.attr.color_progress_bar_arrow));
        this.refreshLayout.setProgressBackgroundColorSchemeResource(DialogStyleHelper.getAttrResId(R.attr.color_common_bg));

        this.headerImage = (ImageView) findView(R.id.iv_header);
        this.nameText = (TextView) findView(R.id.tv_left_drawer_name);
        this.accountText = (TextView) findView(R.id.tv_left_drawer_account);

        this.wrongQuestionLayout = (LinearLayout) findView(R.id.ll_wrong_question);
        this.collectionLayout = (LinearLayout) findView(R.id.ll_collection);
        this.noteLayout = (LinearLayout) findView(R.id.ll_note);

        this.wrongCountText = (TextView) findView(R.id.tv_wrong_count);
        this.collectionCountText = (TextView) findView(R.id.tv_collection_count);
        this.noteCountText = (TextView) findView(R.id.tv_note_count);

        this.myCourseText = (TextView) findView(R.id.tv_my_course);
        this.myBookText = (TextView) findView(R.id.tv_my_book);
        this.downloadText = (TextView) findView(R.id.tv_download_courses);
        this.myInfoLayout = (RelativeLayout) findView(R.id.rl_my_info);
        this.expressText = (TextView) findView(R.id.tv_express);
        this.wealthText = (TextView) findView(R.id.tv_wealth);
        this.nightText = (TextView) findView(R.id.tv_night);
        this.shareText = (TextView) findView(R.id.tv_share);
        this.messageText = (TextView) findView(R.id.tv_message);
        this.messageCountText = (TextView) findView(R.id.tv_message_count);
        this.settingText = (TextView) findView(R.id.tv_setting);
        this.redDot = findView(R.id.v_red_dot);
        this.shareLayout = (LinearLayout) findView(R.id.ll_share);

        // When sharing is disabled in AppConfig the whole share row is hidden, so its click
        // listener is never reached.
        if (!AppConfig.SHARE_ENABLED) {
            shareLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the view id; an id that matches no branch does nothing.
        final int id = view.getId();
        // The profile and wealth screens need a registered user; guests get the login dialog and
        // the method returns early.
        if (id == R.id.rl_my_info) {// 先判断是否为未登录模式
            if (AssistModule.INSTANCE.isNoneRegisterState()) {
                NetworkUtils.showLoginDialog(getChildFragmentManager());
                return;
            }
            // Opened for a result with request code 1.
            startActivityForResult(new Intent(getActivity(), PersonalInfoActivity.class), 1);
        } else if (id == R.id.tv_download_courses) {
            // The same event name is sent to both analytics services before the offline course
            // list opens inside ContainerActivity.
            MobclickAgent.onEvent(getContext(), "MY_DOWNLOAD_COURSE_CLICK");
            EventReporter.reportEvent("MY_DOWNLOAD_COURSE_CLICK");
            ContainerActivity.start(getActivity(), MenuFragmentTag.OffLineCourseFragment, null);
        } else if (id == R.id.tv_express) {
            // The express URL is a format string filled with AppConfig.EXPRESS_URL_PARAM; it is
            // passed to AdvertisementActivity with its title under the keys "title" and "url".
            String url = getString(R.string.express_url, AppConfig.EXPRESS_URL_PARAM);
            Bundle bundle = new Bundle();
            bundle.putString("title", getString(R.string.experess_check));
            bundle.putString("url", url);
            launchActivity(AdvertisementActivity.class, bundle, false);
        } else if (id == R.id.tv_wealth) {
            if (AssistModule.INSTANCE.isNoneRegisterState()) {// 先判断是否为未登录模式
                NetworkUtils.showLoginDialog(getChildFragmentManager());
                return;
            }
            launchActivity(WealthActivity.class, null, false);
        } else if (id == R.id.tv_night) {
            // After the theme is toggled, the red dot is hidden and recorded as read, but only if
            // it was still visible.
            toggleNightMode();
            if (redDot.getVisibility() == View.VISIBLE) {
                redDot.setVisibility(View.GONE);
                NetworkUtils.markTipRead(getActivity(), getString(R.string.night));
            }
        } else if (id == R.id.tv_share) {
            ShareFragment shareFragment = new ShareFragment();
            shareFragment.show(getChildFragmentManager(), ShareFragment.TAG);
            // The share SDK is initialised right after the share dialog is shown.
            ShareSDK.initSDK(AppHolder.getContext());
        } else if (id == R.id.ll_wrong_question) {
            launchActivity(MyErrowQuestionActivity.class, null, false);
        } else if (id == R.id.ll_collection) {
            launchActivity(MyCollectionActivity.class, null, false);
        } else if (id == R.id.ll_note) {
            launchActivity(MyNoteActivity.class, null, false);
        } else if (id == R.id.tv_my_course) {
            MyCourseActivity.start(getActivity());
        } else if (id == R.id.tv_my_book) {
            // Opens the same activity as the my-courses entry, but on tab index 1.
            MyCourseActivity.startWithTab(getActivity(), 1);
        } else if (id == R.id.tv_message) {
            launchActivity(MyMsgActivity.class, null, false);
            // Hiding the badge is local only; it reappears only when showMessageCount is called
            // again with a positive count.
            if (messageCountText.getVisibility() == View.VISIBLE) {
                messageCountText.setVisibility(View.GONE);
            }
        } else if (id == R.id.tv_setting) {
            launchActivity(SettingActivity.class, null, false);
        }
    }

    /**
     * Flips the stored mode, then applies the theme to the hosting activity; the label text set by
     * updateNightMode is not changed here.
     */
    private void toggleNightMode() {
        DialogStyleHelper.toggleNightMode();
        DialogStyleHelper.applyTheme(getActivity());
    }

    private void refreshCounts() {
        // The spinner is switched on before the request; the success and error handlers both
        // switch it off, so every path ends with it hidden.
        setRefreshing(true);

        // Loads the question summary with arguments 0, 0, 1; results are observed on
        // AndroidSchedulers.mainThread(), so both handlers can update views directly.
        ExerciseDataManager
                .loadRefreshQuestion(0, 0, 1)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        handleQuestion((RefreshQuestion) o);
                    }

                    public void handleQuestion(RefreshQuestion refreshQuestion) {
                        setRefreshing(false);

                        // A null result or null spread data leaves the previous counts in place.
                        if (refreshQuestion == null) {
                            return;
                        }

                        AnswerSpreadData data = refreshQuestion.getAnswerSpreadData();
                        if (data == null) {
                            return;
                        }

                        // Wrong questions show the smart error count, collections the mark count
                        // and notes the note count; data holding 3, 5 and 0 shows "3", "5" and
                        // "0".
                        wrongCountText.setText(String.valueOf(data.getSmartErrorCount()));
                        collectionCountText.setText(String.valueOf(data.getMarkcount()));
                        noteCountText.setText(String.valueOf(data.getNotecount()));
                    }

                }, new Action1() {
                    @Override
                    public void call(Object o) {
                        handleError((Throwable) o);
                    }

                    public void handleError(Throwable r) {
                        setRefreshing(false);
                        // The error's message is shown as is; Throwable.getMessage can return null
                        // when none was set.
                        showMessage(r.getMessage());
                    }
                });
    }

    @Override
    public void onRefresh() {
        refreshCounts();
    }

    /**
     * The change is posted with a fixed 50 ms delay on the layout's queue, so a false posted after
     * a true runs after it and leaves the spinner hidden.
     */
    public void setRefreshing(final boolean refreshing) {
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(refreshing);
            }
        }, 50);
    }

    /**
     * 刷新错题、收藏、笔记数量
     */
    public void reload() {
        // Runs the same count refresh as a pull gesture; the profile is not reloaded.
        refreshCounts();
    }
}
