/*
 * Runs a question-practice screen built from a slide menu wrapped around a pager of questions, and
 * leaves the data work to subclasses through checkArguments, prepareData, fetchExercises,
 * initExercise, loadMoreQuestions and doBack. Control runs from afterCreate to initViews, which
 * finds the views and calls loadExercises; that shows a loading state, then calls prepareData and
 * fetchExercises. Once setupExercise runs, it wires the header buttons, reads the current
 * question's favourite state and timer state from local tables, and requests an ad. Paging keeps
 * currentPosition, currentQuestion and the header timer in step with the visible item and asks for
 * more questions near the end. Collection, ad and course requests go through postAction callbacks
 * that update shared state, including the static questionAd and adDisplayResult announced through
 * bus events.
 */
package com.up91.android.exercise.view.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.nd.android.lesson.action.CourseBoughtRequest;
import com.nd.android.lesson.view.activity.CourseDetailActivity;
import com.nd.android.lesson.view.study.CourseStudyActivity;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.ad.CourseJumpInfo;
import com.nd.hy.android.hermes.assist.listener.AdLoadListener;
import com.nd.hy.android.hermes.assist.model.Advertisement;
import com.nd.hy.android.commons.util.device.DensityUtil;
import com.nd.hy.android.hermes.assist.util.NetworkUtils;
import com.nd.hy.android.hermes.assist.view.base.AssistFragment;
import com.nd.hy.android.hermes.assist.view.style.DialogStyleHelper;
import com.nd.hy.android.hermes.assist.view.style.FontSizeHelper;
import com.nd.hy.android.hermes.assist.view.widget.ProgressBarCircularIndeterminate;
import com.nd.hy.android.hermes.assist.view.widget.slidemenu.SlideMenu;
import com.nd.hy.android.hermes.frame.action.None;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.nd.hy.android.hermes.frame.base.AppHolder;
import com.nd.hy.android.hermes.frame.data.query.WhereCondition;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.up91.android.exercise.R;
import com.up91.android.exercise.action.AdDisplayDataRequest;
import com.up91.android.exercise.action.AdvertisementRequest;
import com.up91.android.exercise.action.CancelCollectRequest;
import com.up91.android.exercise.action.SaveCollectRequest;
import com.up91.android.exercise.service.model.SaveCollectResult;
import com.up91.android.exercise.service.model.UserAnswer;
import com.up91.android.exercise.service.model.ad.AdResDealResult;
import com.up91.android.exercise.service.model.question.Question;
import com.up91.android.exercise.view.adapter.CollectCategoryAdapter;
import com.up91.android.exercise.view.adapter.MoreOptionAdapter;
import com.up91.android.exercise.view.adapter.QuestionFragmentPagerAdapter;
import com.up91.android.exercise.view.activity.BrushExerciseActivity;
import com.up91.android.exercise.view.activity.ErrorQuestionExerciseActivity;
import com.up91.android.exercise.view.activity.MyNoteExerciseActivity;
import com.up91.android.exercise.view.common.ExerciseStatistics;
import com.up91.android.exercise.view.exercise.BaseExercise;
import com.up91.android.exercise.view.widget.CircleProgressView;
import com.up91.android.exercise.view.widget.CustomViewPager;
import com.up91.android.exercise.view.widget.TimerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 做题界面
 */

public abstract class BaseExerciseFragment extends AssistFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, SlideMenu.OnSlideStateChangeListener {

    //试题广告
    public static Advertisement questionAd;
    //默认广告数据
    public static AdResDealResult adDisplayResult;
    //试题页面
    protected CustomViewPager exercisePager;
    //返回
    protected ImageButton backButton;
    //讨论
    protected ImageButton discussButton;
    //举报纠错
    protected ImageButton reportErrorButton;
    // 标题、计时
    protected ViewStub headerStub;
    //加载状态布局
    protected View loadingView;
    //收藏
    private ImageButton favouriteButton;
    //答题卡
    protected ImageButton answerCardButton;
    //header上的定时器
    protected TimerView timerView;
    //下一知识点标题
    protected TextView nextKnowledgeTitle;
    //功能布局
    private RelativeLayout functionLayout;
    //存放questionID
    protected List<Integer> questionIds = new ArrayList<>();
    protected QuestionFragmentPagerAdapter exerciseAdapter;
    private int questionType;
    /**
     * Passed, together with questionType, loadThreshold, isAllQuestions and adPageSize, straight
     * into the AdvertisementRequest built in loadAd; questionType keeps its default of 0 because
     * this class never assigns it.
     */
    private int pageSize = 6;
    /**
     * Also drives paging: onPageSelected calls loadMoreQuestions when exactly this many ids
     * remain, counting the selected one. With 30 ids, selecting index 20 gives 30 - 20 = 10 and
     * starts a load; the test is equality, so a jump from 19 to 21 starts none.
     */
    private int loadThreshold = 10;
    protected BaseExercise exercise;
    private boolean isAllQuestions = true;
    private int adPageSize = 6;
    //当前页位置
    protected int currentPosition;
    //总页数
    protected int totalPageCount;
    /**
     * Filled lazily from R.array.question_collect the first time the favourite popup opens;
     * onItemClick treats its last entry as the cancel choice and every earlier position as the
     * collect result to save.
     */
    private List<String> collectCategories;
    private ListView collectListView;
    private CollectCategoryAdapter collectAdapter;
    /**
     * Filled lazily from R.array.question_more; the popup's item listener acts only on position 0
     * (font size) and position 1 (report error).
     */
    private List<String> moreOptions;
    private ListView moreListView;
    private MoreOptionAdapter moreAdapter;
    /**
     * Only one popup exists at a time; showPopupWindow closes a showing popup instead of opening a
     * new one, so a second tap on any header button just dismisses it.
     */
    private PopupWindow popupWindow;
    private SlideMenu slideMenu;
    //右滑阴影
    private View shadowView;
    //右侧进行下一知识点
    protected TextView nextKnowledgeText;
    //右侧结束
    protected TextView finishText;
    //菜单提示
    private TextView menuTipText;
    //加载更多进度
    protected ProgressBarCircularIndeterminate loadMoreProgress;
    /**
     * Shared label of the loading view; showLoadingState and both showErrorState branches
     * overwrite its text, so the last state shown decides what it says.
     */
    protected TextView loadingTextView;
    //正确answer数
    protected int correctCount;
    //错误answer数
    protected int errorCount;
    // 圆形进度条
    protected CircleProgressView correctRateView;
    // 正确answer数
    protected TextView correctAnswerText;
    // 错误answer数
    protected TextView errorAnswerText;
    // answer时间
    protected TextView answerTimeText;
    // 总正确率
    protected TextView totalCorrectRateText;
    // 提示文字
    protected TextView titleTipText;
    //标题栏按钮的点击事件
    protected View.OnClickListener actionClickListener = new View.OnClickListener() {
        // Dispatches header taps by view id. The same instance is handed to setActionListeners and
        // setActionsEnabled, so every header button ends up here.
        public void onClick(View paramView) {
            int id = paramView.getId();
            if (id == R.id.ib_back)
                doBack();
            else if (id == R.id.ib_discuss) {
                // Pausing here stops the clock while the note dialog is open; setTvHeaderTimer
                // starts it again when the page changes, the activity resumes or the collection
                // refreshes.
                if (timerView != null && timerView.isRunning())
                    timerView.pause();
                // questionIds must line up one-to-one with pager positions, because the current
                // item index is used directly as a list index.
                NoteFragment.newInstance(AssistModule.INSTANCE.getUserState().getCourseId(),
                        questionIds.get(exercisePager.getCurrentItem()).intValue()).show(getChildFragmentManager(), null);
            } else if (id == R.id.ib_wrong_alarm) {
                showPopupWindow(paramView, R.layout.popupwindow_question_more);
            } else if (id == R.id.ib_favourite) {
                // Users who are not registered get the login dialog and no collection request is
                // sent.
                if (AssistModule.INSTANCE.isNoneRegisterState())
                    NetworkUtils.showLoginDialog(getChildFragmentManager());
                else {
                    // Checked before any state changes, so an offline tap leaves the question's
                    // collect result as it was.
                    if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                        showMessage(getResources().getString(R.string.network_connet_fail));
                        return;
                    }
                    // A negative collect result means not collected, which setFavouriteBg shows as
                    // the cancel-collection icon. The first tap collects straight into category 0
                    // with a toast: for example -1 becomes 0 and the request carries result "0".
                    // An already collected question, or a null currentQuestion, opens the category
                    // popup instead.
                    if (currentQuestion != null && currentQuestion.getCollectResult() < 0) {
                        currentQuestion.setCollectResult(0);
                        SaveCollectResult collect = new SaveCollectResult();
                        collect.setQuestionId("" + currentQuestion.getQuestionId());
                        collect.setResult("" + currentQuestion.getCollectResult());
                        saveCollection(collect, true);
                    } else {
                        showPopupWindow(paramView, R.layout.popupwindow_favourite_category);
                    }
                }
            } else if (id == R.id.ib_answer_card) {
                showAnswerCard();
            }
            // The answer-card button is left out, so only back, discuss, favourite and
            // report-error taps post CLOSE_INPUT_ANSWER_DIALOG.
            if (R.id.ib_back == id || R.id.ib_discuss == id ||
                    R.id.ib_favourite == id || R.id.ib_wrong_alarm == id)
                com.nd.hy.android.commons.bus.EventBus.post("CLOSE_INPUT_ANSWER_DIALOG");
        }
    };
    /**
     * Row from the local Question table for the current pager item, re-read by setFavouriteBg on
     * every page change. It is null when no row exists, and then discuss, report and favourite are
     * switched off.
     */
    private Question currentQuestion;

    @Override
    protected void afterCreate(Bundle paramBundle) {
        // When the arguments fail the check the activity finishes and initViews never runs, so
        // none of the view fields are assigned and nothing loads.
        if (!checkArguments())
            getActivity().finish();
        else
            initViews();
    }

    @Override
    protected int getLayoutId() {
        // The root holds only the slide menu; initViews inflates the exercise layout and the
        // side-menu layout into it.
        return R.layout.fragment_exercise_slide_menu;
    }

    protected void initViews() {
        // Must be assigned before inflateMenu, which does nothing while slideMenu is null.
        slideMenu = (SlideMenu) getView().findViewById(R.id.slideMenu);
        inflateMenu(R.layout.fragment_exercise);
        // Brush practice gets the menu with answer statistics and every other activity gets the
        // plain menu; onContinueClick looks up ids that exist only in the matching layout, so the
        // two checks must stay the same.
        if (getActivity() instanceof BrushExerciseActivity)
            inflateMenu(R.layout.fragment_refresh_question_next_knowledge_node);
        else
            inflateMenu(R.layout.fragment_next_knowledge_node);
        // These lookups have to come after inflateMenu, since the stub, pager and loading views
        // live in fragment_exercise, which has just been inflated into slideMenu.
        headerStub = (ViewStub) getView().findViewById(R.id.vs_header);
        exercisePager = (CustomViewPager) getView().findViewById(R.id.vp_exercise);
        loadingView = getView().findViewById(R.id.exercise_loading);
        loadingTextView = (TextView) getView().findViewById(R.id.tv_loading_content);
        loadMoreProgress = (ProgressBarCircularIndeterminate) getView().findViewById(R.id.pb_load_more);
        shadowView = getView().findViewById(R.id.view_shadow);
        // Only the back button gets a listener here; the other header buttons stay inert until
        // setActionListeners or setActionsEnabled runs after the data arrives.
        initHeaderViews();
        onContinueClick();
        // The pager listeners are attached before loadExercises so that page events from the first
        // data already reach pageChangeListener and touchListener.
        exercisePager.addOnPageChangeListener(pageChangeListener);
        exercisePager.setOnTouchListener(touchListener);
        slideMenu.setOnSlideStateChangeListener(this);
        // Runs last because showLoadingState and showErrorState touch exercisePager and
        // loadingView, which are only found above.
        loadExercises();
    }

    /**
     * 初始化侧滑菜单内容
     */
    private void onContinueClick() {
        //刷题界面显示答题统计
        if (getActivity() instanceof BrushExerciseActivity) {
            // These statistics views exist only in the brush menu layout; for other activities
            // they stay null, and onSlideOffsetChange guards its use of answerTimeText with the
            // same activity check.
            correctRateView = (CircleProgressView) getView().findViewById(R.id.cpv_menu_correct_rate);
            //正确answer数
            correctAnswerText = (TextView) getView().findViewById(R.id.tv_menu_correct_answer);
            //错误answer数
            errorAnswerText = (TextView) getView().findViewById(R.id.tv_menu_error_answer);
            //answer总用时
            answerTimeText = (TextView) getView().findViewById(R.id.tv_menu_answer_time);
            //总正确率
            totalCorrectRateText = (TextView) getView().findViewById(R.id.tv_menu_total_correct_rate);
            titleTipText = (TextView) getView().findViewById(R.id.tv_menu_title_tip);
            // Shows the counts held when the menu is built; later changes to correctCount or
            // errorCount show only if these texts are set again.
            correctAnswerText.setText(getString(R.string.race_total_subject_count, correctCount));
            errorAnswerText.setText(getString(R.string.race_total_subject_count, errorCount));
            // A new Typeface is read from the asset file on every call.
            Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), "time.otf");
            totalCorrectRateText.setTypeface(typeFace);
            // The text "0%" has length 2, so the large style covers [0, 1), which is the digit,
            // and the small style covers [1, 2), which is the percent sign. Any replacement text
            // must keep the sign as its last character for this split to hold.
            SpannableString spannableString = new SpannableString("0%");
            spannableString.setSpan(new TextAppearanceSpan(getActivity(), R.style.LargeSize),
                    0, spannableString.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new TextAppearanceSpan(getActivity(), R.style.SmallSize),
                    spannableString.length() - 1, spannableString.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            totalCorrectRateText.setText(spannableString, TextView.BufferType.SPANNABLE);
        } else {
            // The plain menu only has a tip line; ErrorQuestionExerciseActivity gets the
            // error-question message and every other activity gets the collection message.
            menuTipText = (TextView) getView().findViewById(R.id.tv_menu_tip);
            if (getActivity() instanceof ErrorQuestionExerciseActivity) {
                menuTipText.setText(getString(R.string.has_finish_cur_error_question));
            } else {
                menuTipText.setText(getString(R.string.has_finish_cur_collect_question));
            }
        }
        // Both menu layouts must contain these two ids, since they are looked up for every
        // activity.
        nextKnowledgeText = (TextView) getView().findViewById(R.id.tv_menu_next_knowledge);
        finishText = (TextView) getView().findViewById(R.id.tv_menu_finish);
        nextKnowledgeText.setOnClickListener(this);
        finishText.setOnClickListener(this);
        // Starts at direction 2; onPageSelected and setupExercise switch to 1 only when the last,
        // or only, question is shown, and never in MyNoteExerciseActivity.
        slideMenu.setSecondaryShadowWidth(0.0F);
        slideMenu.setSlideDirection(2);
    }

    private void inflateMenu(int menuId) {
        if (slideMenu != null) {
            // attachToRoot is true, so each layout becomes a child of slideMenu and its views can
            // be found from getView().
            LayoutInflater.from(getActivity()).inflate(menuId, slideMenu, true);
        }
    }


    //引入标题栏布局
    protected void initHeaderViews() {
        // The layout must be set before inflate. A ViewStub can be inflated only once, so this
        // method must run at most once per view hierarchy.
        headerStub.setLayoutResource(R.layout.viewstub_error_question_exercise);
        headerStub.inflate();
        discussButton = (ImageButton) getView().findViewById(R.id.ib_discuss);
        reportErrorButton = (ImageButton) getView().findViewById(R.id.ib_wrong_alarm);
        backButton = (ImageButton) getView().findViewById(R.id.ib_back);
        favouriteButton = (ImageButton) getView().findViewById(R.id.ib_favourite);
        answerCardButton = (ImageButton) getView().findViewById(R.id.ib_answer_card);
        timerView = (TimerView) getView().findViewById(R.id.tv_timer);
        functionLayout = (RelativeLayout) getView().findViewById(R.id.rl_function);
        nextKnowledgeTitle = (TextView) getView().findViewById(R.id.tv_next_knowledge_title);
        // The timer is only set up here; setActionListeners makes it visible and starts it.
        timerView.setTimeMode(TimerView.TimerState.TIME_MODE);
        backButton.setOnClickListener(actionClickListener);
        // The same text-size lookup runs again in updateFontSize, so the two must stay in step.
        timerView.setTextSize(FontSizeHelper.getFontSize(getActivity(), R.styleable.FontSize_font_size_20));
    }

    /**
     * 加载失败，点击重新加载
     */
    protected void onLoadFailed() {
        // showContentState is immediately overridden by showErrorState, so the net result is the
        // load-failure screen. A tap on it shows loading and calls fetchExercises again, without
        // the network check or prepareData that loadExercises does.
        showContentState();
        showErrorState(false, new View.OnClickListener() {
            public void onClick(View arg0) {
                showLoadingState();
                fetchExercises();
            }
        });
    }


    //加载试题数据
    protected abstract void fetchExercises();


    /**
     * Bus handler; it only pauses a running timer, and the timer resumes through setTvHeaderTimer.
     */
    @ReceiveEvents(name = "PAUSE_TIMER")
    private void pauseTimer() {
        if (timerView != null && timerView.isRunning())
            timerView.pause();
    }

    //初始化页面配置
    protected abstract void initExercise();


    protected abstract boolean checkArguments();


    /**
     * Called both for the header back button and for the KEYCODE_BACK bus event, so subclasses
     * handle both kinds of back in one place.
     */
    @ReceiveEvents(name = "KEYCODE_BACK")
    protected abstract void doBack();

    /**
     * The click listener is cleared so a tap during loading cannot start a second fetch from a
     * retry handler left by an earlier error state.
     */
    protected void showLoadingState() {
        exercisePager.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.findViewById(R.id.pb_loading).setVisibility(View.VISIBLE);
        loadingView.findViewById(R.id.iv_fail).setVisibility(View.GONE);
        loadingView.findViewById(R.id.tv_loading_tip).setVisibility(View.GONE);
        loadingView.setOnClickListener(null);
        loadingTextView.setText(R.string.build_exercise);
    }

    protected void showContentState() {
        exercisePager.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        loadingView.setOnClickListener(null);
    }

    /**
     * true selects the no-network images and texts, false the load-failure ones. A null listener
     * leaves the view without a handler, because the earlier loading and content states have
     * already cleared it.
     */
    protected void showErrorState(boolean paramBoolean, View.OnClickListener paramOnClickListener) {
        exercisePager.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.findViewById(R.id.pb_loading).setVisibility(View.GONE);
        ImageView localImageView = (ImageView) loadingView.findViewById(R.id.iv_fail);
        TextView localTextView = (TextView) loadingView.findViewById(R.id.tv_loading_tip);
        localImageView.setVisibility(View.VISIBLE);
        localTextView.setVisibility(View.VISIBLE);
        if (paramBoolean) {
            localImageView.setImageResource(R.drawable.no_network);
            loadingTextView.setText(R.string.no_network);
            localTextView.setText(R.string.no_network_tip);
        } else {
            localImageView.setImageResource(R.drawable.data_empty);
            loadingTextView.setText(R.string.fail_load_data);
            localTextView.setText(R.string.fail_load_data_tip);
        }
        if (paramOnClickListener != null)
            loadingView.setOnClickListener(paramOnClickListener);
    }

    protected void loadExercises() {
        showLoadingState();
        // When offline, the no-network state is shown with no retry listener, and neither
        // prepareData nor fetchExercises runs.
        if (!NetworkUtils.isNetworkAvailable(getActivity()))
            showErrorState(true, null);
        else {
            // Statistics are reset for the current course before any data is prepared; prepareData
            // must finish its setup before fetchExercises, which the call order here relies on.
            ExerciseStatistics.init(AssistModule.INSTANCE.getUserState().getCourseId(), 0);
            prepareData();
            fetchExercises();
        }
    }

    // "下一知识点"
    protected void onNextKnowledge() {
    }

    /**
     * Besides wiring every header button to the given listener, this makes the timer visible and
     * restarts it from 0L, so each call resets the clock.
     */
    protected void setActionListeners(View.OnClickListener paramOnClickListener) {
        discussButton.setImageResource(DialogStyleHelper.getAttrResId(R.attr.discuss_bg));
        //举报错误
        reportErrorButton.setImageResource(DialogStyleHelper.getAttrResId(R.attr.bg_report_error_selector));
        //讨论
        discussButton.setOnClickListener(paramOnClickListener);
        //举报错误
        reportErrorButton.setOnClickListener(paramOnClickListener);
        //返回
        backButton.setOnClickListener(paramOnClickListener);
        //收藏
        favouriteButton.setOnClickListener(paramOnClickListener);
        //答案卡
        answerCardButton.setImageResource(R.drawable.answer_card_bg);
        //答案卡
        answerCardButton.setOnClickListener(paramOnClickListener);
        timerView.setVisibility(View.VISIBLE);
        timerView.start(0L);
    }

    @ReceiveEvents(name = "UPDATE_COLLECTION")
    protected void setFavouriteBg() {
        // Filters on the current user and the question under the pager's current item;
        // executeSingle yields one matching row or null.
        WhereCondition condition = new WhereCondition("uid", AssistModule.INSTANCE.getUserState().getUserId())
                .and("questionId", questionIds.get(exercisePager.getCurrentItem()).intValue());
        currentQuestion = new Select().from(Question.class).where(condition.getSelection(),
                condition.getSelectionArgs()).executeSingle();
        // Without a local row the action buttons are switched off and the timer stops, so time is
        // not counted for a question that is not stored.
        if (currentQuestion == null) {
            setActionsEnabled(false);
            timerView.pause();
        } else {
            setActionsEnabled(true);
            // With a row present the timer may be restarted or paused again, depending on whether
            // its explanation has been shown.
            setTvHeaderTimer();
            // Negative results show the cancel-collection icon and 0 to 3 each map to their own
            // icon; any value above 3 leaves the previous image in place.
            int result = currentQuestion.getCollectResult();
            if (result < 0) {
                favouriteButton.setImageResource(
                        DialogStyleHelper.getAttrResId(R.attr.ic_cancel_collection));
            } else if (result == 0) {
                favouriteButton.setImageResource(DialogStyleHelper.getAttrResId(R.attr.ic_favourite_n));
            } else if (1 == result) {
                favouriteButton.setImageResource(DialogStyleHelper.getAttrResId(R.attr.ic_favourite_yellow));
            } else if (2 == result) {
                favouriteButton.setImageResource(DialogStyleHelper.getAttrResId(R.attr.ic_favourite_red));
            } else if (3 == result) {
                favouriteButton.setImageResource(DialogStyleHelper.getAttrResId(R.attr.ic_favourite_green));
            }
        }
    }

    /**
     * Only discuss, report-error and favourite change; back and answer card keep their listeners.
     * When switching off, fixed drawables replace the themed ones and the listeners are removed,
     * so taps do nothing.
     */
    protected void setActionsEnabled(boolean enabled) {
        if (enabled) {
            discussButton.setImageResource(DialogStyleHelper.getAttrResId(R.attr.discuss_bg));
            //举报错误
            reportErrorButton.setImageResource(DialogStyleHelper.getAttrResId(R.attr.bg_report_error_selector));
            //讨论
            discussButton.setOnClickListener(actionClickListener);
            //举报错误
            reportErrorButton.setOnClickListener(actionClickListener);
            //收藏
            favouriteButton.setOnClickListener(actionClickListener);
        } else {
            favouriteButton.setImageResource(R.drawable.ic_favourite_p);
            discussButton.setImageResource(R.drawable.discuss_p);
            reportErrorButton.setImageResource(R.drawable.ic_report_error_p);
            //收藏
            favouriteButton.setOnClickListener(null);
            //讨论
            discussButton.setOnClickListener(null);
            //举报错误
            reportErrorButton.setOnClickListener(null);
        }
    }

    protected void loadMoreQuestions() {
    }

    protected void setupExercise() {
        // Order matters: the subclass configures the pager first, and setFavouriteBg then reads
        // currentQuestion for the current item, so questionIds must not be empty by this point.
        initExercise();
        showContentState();
        setActionListeners(actionClickListener);
        setFavouriteBg();
        loadAd();

        // With a single question the first page is also the last; onPageSelected is not fired for
        // the page shown at start, so the direction is set here instead.
        if (1 == questionIds.size() && !(getActivity() instanceof MyNoteExerciseActivity))
            slideMenu.setSlideDirection(1);
        else
            slideMenu.setSlideDirection(2);
        if (nextKnowledgeTitle.getVisibility() == View.VISIBLE &&
                !TextUtils.isEmpty(nextKnowledgeTitle.getText())) {
            // After two seconds, animateHeader(true) fades the next-knowledge title out and brings
            // the function row and timer back. The handler posts to the thread that calls
            // setupExercise.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    animateHeader(true);
                }
            }, 2000l);
        }
    }

    private void showPopupWindow(View anchor, int layoutId) {
        // Acts as a toggle: with a popup showing, the tap only dismisses it and nothing new opens.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            View contentView = View.inflate(getActivity(), layoutId, null);
            popupWindow = new PopupWindow(contentView,
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
            // Outside-touchable plus focusable, with a transparent background, lets a touch
            // outside the popup close it.
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            popupWindow.setAnimationStyle(R.style.CollectPopRightAnim);
            // The popup's top-left is placed 130dp left of the anchor and 49dp below it, in window
            // coordinates. For example, at a scale of 3 an anchor at (900, 60) puts it at about
            // (900 - 390, 60 + 147) = (510, 207).
            int[] arrayOfInt = new int[2];
            anchor.getLocationInWindow(arrayOfInt);
            int offsetX = DensityUtil.dpToPx(getActivity(), 130.0F);
            int offsetY = DensityUtil.dpToPx(getActivity(), 49.0F);
            int xPos = arrayOfInt[0] - offsetX;
            int yPos = arrayOfInt[1] + offsetY;
            popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);
            popupWindow.update();
            if (R.layout.popupwindow_question_more == layoutId) {
                moreListView = ((ListView) contentView.findViewById(R.id.lv_question_more));
                // This listener is replaced by the anonymous one a few lines below, so the
                // fragment's own onItemClick serves only the collection list.
                moreListView.setOnItemClickListener(this);
                if (moreOptions == null)
                    moreOptions = Arrays.asList(getResources().getStringArray(R.array.question_more));
                if (moreAdapter == null)
                    moreAdapter = new MoreOptionAdapter(getActivity(), moreOptions);
                moreListView.setAdapter(moreAdapter);
                moreListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View itemView, int pos, long itemId) {
                        // The popup closes first whatever the choice; positions other than 0 and 1
                        // do nothing more.
                        popupWindow.dismiss();
                        //字体大小
                        if (pos == 0) {
                            new ToggleFontSizeDialogFragment().show(getChildFragmentManager(), null);
                        } else if (1 == pos) {
                            if (AssistModule.INSTANCE.isNoneRegisterState())
                                NetworkUtils.showLoginDialog(getChildFragmentManager());
                            else {
                                // As with the note dialog, the timer pauses while the report
                                // dialog is open.
                                if (timerView != null && timerView.isRunning())
                                    timerView.pause();
                                ReportErrorFragment.newInstance(AssistModule.INSTANCE.getUserState().getCourseId(),
                                        questionIds.get(exercisePager.getCurrentItem()).intValue()).show(getChildFragmentManager(), null);
                            }
                        }
                    }
                });
            } else if (R.layout.popupwindow_favourite_category == layoutId) {
                // The collection list uses the fragment's onItemClick. The adapter is reused
                // across openings, and the current collect result is passed in each time so it
                // matches the current question.
                collectListView = (ListView) contentView.findViewById(R.id.lv_collection);
                collectListView.setOnItemClickListener(this);
                if (collectCategories == null)
                    collectCategories = Arrays.asList(getResources().getStringArray(R.array.question_collect));
                if (collectAdapter == null)
                    collectAdapter = new CollectCategoryAdapter(getActivity(), collectCategories);
                if (currentQuestion != null)
                    collectAdapter.setCollectResult(currentQuestion.getCollectResult());
                collectListView.setAdapter(collectAdapter);
            }
        }
    }

    protected void showAnswerCard() {
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        // Only after data exists and setActionListeners has shown the timer does this re-check the
        // current question, which restarts the timer that onStop paused unless its explanation is
        // shown.
        super.onResume();
        if (timerView != null && timerView.getVisibility() == View.VISIBLE &&
                questionIds != null && questionIds.size() > 0)
            setTvHeaderTimer();
    }

    @Override
    public void onStop() {
        // Pausing on every stop keeps time away from the screen from being counted.
        super.onStop();
        if (timerView != null)
            timerView.pause();
    }

    protected void animateHeader(boolean paramBoolean) {
        // Made visible first so the fade of the title can be seen.
        nextKnowledgeTitle.setVisibility(View.VISIBLE);
        AnimatorSet localAnimatorSet = new AnimatorSet();
        ObjectAnimator title;
        ObjectAnimator tt;
        ObjectAnimator f;
        ObjectAnimator t;
        ObjectAnimator timer;
        ObjectAnimator time;
        // true fades the title out while moving it up 25dp, and fades the function row and timer
        // in while they rise 25dp back to place; false plays the reverse. All six animators are
        // passed together to localAnimatorSet.
        if (paramBoolean) {
            title = ObjectAnimator.ofFloat(nextKnowledgeTitle, "alpha", new float[]{1.0F, 0.0F});
            tt = ObjectAnimator.ofFloat(nextKnowledgeTitle, "translationY", new float[]
                    {0.0F, -DensityUtil.dpToPx(AppHolder.getContext(), 25.0F)});
            f = ObjectAnimator.ofFloat(functionLayout, "alpha", new float[]{0.0F, 1.0F});
            t = ObjectAnimator.ofFloat(functionLayout, "translationY", new float[]
                    {DensityUtil.dpToPx(AppHolder.getContext(), 25.0F), 0.0F});
            timer = ObjectAnimator.ofFloat(timerView, "alpha", new float[]{0.0F, 1.0F});
            time = ObjectAnimator.ofFloat(timerView, "translationY", new float[]
                    {DensityUtil.dpToPx(AppHolder.getContext(), 25.0F), 0.0F});
        } else {
            title = ObjectAnimator.ofFloat(nextKnowledgeTitle, "alpha", new float[]{0.0F, 1.0F});
            tt = ObjectAnimator.ofFloat(nextKnowledgeTitle, "translationY", new float[]
                    {-DensityUtil.dpToPx(AppHolder.getContext(), 25.0F), 0.0F});
            f = ObjectAnimator.ofFloat(functionLayout, "alpha", new float[]{1.0F, 0.0F});
            t = ObjectAnimator.ofFloat(functionLayout, "translationY", new float[]
                    {0.0F, DensityUtil.dpToPx(AppHolder.getContext(), 25.0F)});
            timer = ObjectAnimator.ofFloat(timerView, "alpha", new float[]{1.0F, 0.0F});
            time = ObjectAnimator.ofFloat(timerView, "translationY", new float[]
                    {0.0F, DensityUtil.dpToPx(AppHolder.getContext(), 25.0F)});
        }
        localAnimatorSet.playTogether(title, tt, f, t, timer, time);
        localAnimatorSet.setDuration(1000L);
        localAnimatorSet.start();
    }

    @ReceiveEvents(name = "UPDATE_HEADER_TIMER")
    private void setTvHeaderTimer() {
        // Looks up the stored answer for this user, the current raceId, the course and the current
        // question.
        long userId = AssistModule.INSTANCE.getUserState().getUserId();
        int cid = AssistModule.INSTANCE.getUserState().getCourseId();
        WhereCondition condition = new WhereCondition("uid", userId)
                .and("raceId", ExerciseStatistics.raceId)
                .and("courseId", cid)
                .and("questionId", questionIds.get(exercisePager.getCurrentItem()).intValue());
        UserAnswer ua = new Select().from(UserAnswer.class)
                .where(condition.getSelection(), condition.getSelectionArgs()).executeSingle();
        // If the explanation has been shown, the question counts as answered and the clock stops.
        // Otherwise a paused timer restarts from getCountDownTime() times 1000, so 45 becomes
        // 45000; a timer still running is left alone.
        if (ua != null && ua.isShowExplanation() &&
                ua.getQuestionId() == questionIds.get(exercisePager.getCurrentItem()).intValue()) {
            timerView.pause();
        } else if (timerView.getStatus() == TimerView.TimerState.PAUSE
                && currentQuestion != null)
            timerView.start(timerView.getCountDownTime() * 1000);
    }

    @Override
    public void onClick(View view) {
        // Handles the two side-menu entries: next knowledge closes an open menu before calling the
        // onNextKnowledge hook, and finish ends the activity.
        int id = view.getId();
        //下一知识点
        if (id == R.id.tv_menu_next_knowledge) {
            if (slideMenu != null && slideMenu.isOpen())
                slideMenu.close(true);
            onNextKnowledge();
        } else if (id == R.id.tv_menu_finish) {
            getActivity().finish();
        }
    }

    /**
     * The caller has already changed currentQuestion's collect result in memory. On success it is
     * stored locally and the icon refreshed, with a toast only for the first-tap collect; on
     * failure the server message is shown and the row is reloaded from storage.
     */
    private void saveCollection(SaveCollectResult save, final boolean isShowToast) {
        if (save != null) {
            loadMoreProgress.show();
            final Question question = currentQuestion;
            postAction(new SaveCollectRequest(save), new RequestCallback<None>() {
                @Override
                public void onSuccess(None data) {
                    loadMoreProgress.hide();
                    if (question != null) {
                        if (isShowToast)
                            showMessage(getResources().getString(R.string.collection_success));
                        question.save();
                        setFavouriteBg();
                    }
                }

                @Override
                public void onFail(RequestCallback.RequestError error) {
                    loadMoreProgress.hide();
                    showMessage(error.getMessage());
                    setFavouriteBg();
                }
            });

        }
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        //記錄上一次滑动的状态，来判断是否改变了状态
        int lastScrollState = -1;
        int scrollPosition = -1;

        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
            // Keeps the left-hand page of the latest scroll, which at rest is the page being
            // shown.
            scrollPosition = position;
        }

        public void onPageSelected(int index) {
            // 最后一题时允许滑出右侧菜单
            if (index == questionIds.size() - 1 && !(getActivity() instanceof MyNoteExerciseActivity)) {
                slideMenu.setSlideDirection(1);
            } else {
                slideMenu.setSlideDirection(2);
            }
            // 与list的最后一项有十道题的距离开始加载更多
            if (questionIds.size() - index == loadThreshold) {
                loadMoreQuestions();
            }
            // An index past the loaded ids snaps back to the last one; otherwise the favourite
            // icon and timer are refreshed for the new question.
            if (index < questionIds.size()) {
                currentPosition = index;
                setFavouriteBg();
                setTvHeaderTimer();
            } else {
                exercisePager.setCurrentItem(questionIds.size() - 1);
            }
        }

        public void onPageScrollStateChanged(int state) {
            //判断是否从正在滑动 变到滑动结束
            if (scrollPosition == totalPageCount - 1
                    && state == ViewPager.SCROLL_STATE_IDLE
                    && lastScrollState == ViewPager.SCROLL_STATE_DRAGGING
                    && isSwipeLeft) {
                if (answerCardButton.getVisibility() == View.VISIBLE) {
                    showAnswerCard();
                } else if (getActivity() instanceof MyNoteExerciseActivity) {
                    showMessage(getString(R.string.end_of_question));
                }
            }
            //判断是否从正在滑动 变到滑动结束
            else if (scrollPosition == questionIds.size() - 1
                    && scrollPosition != totalPageCount - 1
                    && state == ViewPager.SCROLL_STATE_IDLE
                    && lastScrollState == ViewPager.SCROLL_STATE_DRAGGING) {
                loadMoreQuestions();
                loadMoreProgress.show();
            }
            // Recorded after the checks so the next call can see a change from dragging to idle.
            lastScrollState = state;
        }
    };

    public void prepareData() {
    }

    // 选择收藏分类
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (popupWindow != null && popupWindow.isShowing())
            popupWindow.dismiss();
        if (currentQuestion != null) {
            SaveCollectResult collect = new SaveCollectResult();
            if (position != currentQuestion.getCollectResult()) {
                if (position == collectCategories.size() - 1) {
                    cancelCollection(currentQuestion.getQuestionId());
                } else {
                    currentQuestion.setCollectResult(position);
                    collect.setQuestionId("" + currentQuestion.getQuestionId());
                    collect.setResult("" + currentQuestion.getCollectResult());
                    saveCollection(collect, false);
                }
            }
        }
    }

    /**
     * Sends a one-element id list. Only a true result sets the collect result to -1, stores it and
     * refreshes the icon, which then shows cancel-collection; false leaves everything unchanged.
     */
    private void cancelCollection(int questionId) {
        loadMoreProgress.show();
        final Question question = currentQuestion;
        ArrayList<Integer> ids = new ArrayList<>();
        ids.add(questionId);
        postAction(new CancelCollectRequest(ids), new RequestCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                loadMoreProgress.hide();
                if (result) {
                    showMessage(getResources().getString(R.string.cancel_collection));
                    question.setCollectResult(-1);
                    question.save();
                    setFavouriteBg();
                }
            }

            @Override
            public void onFail(RequestCallback.RequestError error) {
                loadMoreProgress.hide();
                showMessage(error.getMessage());
            }
        });
    }

    private static final AdLoadListener AD_LOAD_LISTENER = new AdLoadListener() {
        @Override
        public void onAdLoaded(Advertisement advertisement) {
            questionAd = advertisement;
            com.nd.hy.android.commons.bus.EventBus.post("UPDATE_QUESTION_AD");
        }

        @Override
        public void onAdEmpty() {
            questionAd = null;
        }
    };

    protected void loadAd() {
        // Cleared first so an ad left from an earlier screen is not shown while the request runs.
        questionAd = null;
        postAction(new AdvertisementRequest(pageSize, questionType, loadThreshold, isAllQuestions, adPageSize), new RequestCallback<Advertisement>() {
            @Override
            public void onSuccess(final Advertisement ad) {
                if (ad != null) {
                    // An ad with items gets a listener that publishes it through questionAd and
                    // UPDATE_QUESTION_AD once it has loaded; an ad without items falls back to
                    // loadDefaultAd. A null ad or a failed request changes nothing more.
                    if (ad.getItems() != null && ad.getItems().size() > 0) {
                        ad.setiLoadAdListener(AD_LOAD_LISTENER);
                    } else {
                        loadDefaultAd();
                    }
                }
            }

            @Override
            public void onFail(RequestCallback.RequestError error) {

            }
        });
    }

    private void loadDefaultAd() {
        // Cleared before the request; it is set, and UPDATE_QUESTION_AD posted, only for a result
        // with a non-empty display list.
        adDisplayResult = null;
        postAction(new AdDisplayDataRequest(), new RequestCallback<AdResDealResult>() {
            @Override
            public void onSuccess(AdResDealResult result) {
                if (result != null) {
                    if (result.getAdDisplayDataList() != null && result.getAdDisplayDataList().size() > 0) {
                        adDisplayResult = result;
                        com.nd.hy.android.commons.bus.EventBus.post("UPDATE_QUESTION_AD");
                    }
                }
            }

            @Override
            public void onFail(RequestCallback.RequestError error) {

            }
        });
    }

    @Override
    public void onSlideStateChange(int edge) {
    }

    /**
     * Written by touchListener and read by onPageScrollStateChanged to decide whether a release on
     * the last page was a leftward swipe.
     */
    private boolean isSwipeLeft;
    /**
     * 手指抬起时，判断是否向左滑动超过阈值
     */
    View.OnTouchListener touchListener = new View.OnTouchListener() {
        private float lastTouchX;

        @Override
        public boolean onTouch(View v, MotionEvent ev) {
            // Reset on every touch event, so it is true only just after an ACTION_UP that lands
            // more than 100 px left of the pager's recorded down point: a down at 500 and an up at
            // 380 gives 120, so it is set. Returning false lets the pager still handle the touch.
            isSwipeLeft = false;
            switch (ev.getAction()) {
                case MotionEvent.ACTION_UP:
                    lastTouchX = ev.getX();
                    if (exercisePager.getDownX() - lastTouchX > 100.0F) {
                        isSwipeLeft = true;
                    }
                    break;
            }
            return false;
        }
    };

    /**
     * 侧滑菜单的滑动偏移比例
     */
    @Override
    public void onSlideOffsetChange(float slidePercent) {
        // Non-negative offsets hide the shadow. Negative ones show it and pass the offset's
        // absolute value to ViewHelper.setAlpha.
        if (slidePercent >= 0) {
            shadowView.setVisibility(View.GONE);
        } else {
            // For brush practice, the answer-time text is refreshed from the timer only when the
            // shadow was hidden, which means once as the menu starts to open rather than on every
            // offset.
            if (View.GONE == shadowView.getVisibility() &&
                    getActivity() instanceof BrushExerciseActivity) {
                answerTimeText.setText(NetworkUtils.formatDuration((long) timerView.getCountDownTime()));
            }
            shadowView.setVisibility(View.VISIBLE);
            ViewHelper.setAlpha(shadowView, Math.abs(slidePercent));
        }
    }


    //已购买则进入课程学习，否则进入课程详情
    @ReceiveEvents(name = "JUMP_COURSE_DETAIL")
    private void jump2CourseDetails(final CourseJumpInfo courseJumpInfo) {
        // The sticky event is removed first so it is not delivered again when the fragment
        // re-registers.
        com.nd.hy.android.commons.bus.EventBus.removeStickyEvents(new String[]{"JUMP_COURSE_DETAIL"});
        postAction(new CourseBoughtRequest(courseJumpInfo.getCourseId()), new RequestCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                // true opens course study with the id cast to int, false opens the course detail
                // page with the id and title as extras, and null does nothing.
                if (aBoolean != null) {
                    if (aBoolean)
                        CourseStudyActivity.start(getContext(), (int)
                                courseJumpInfo.getCourseId(), false);
                    else {
                        Intent intent = new Intent(getActivity(), CourseDetailActivity.class);
                        intent.putExtra("COURSE_ID", courseJumpInfo.getCourseId());
                        intent.putExtra("COURSE_TITLE",
                                courseJumpInfo.getTitle());
                        startActivity(intent);
                    }
                }
            }

            @Override
            public void onFail(RequestCallback.RequestError error) {
                showMessage(error.getMessage());
            }
        });
    }

    @ReceiveEvents(name = "UPDATE_FONT_SIZE")
    private void updateFontSize() {
        // Applies the same text-size lookup used in initHeaderViews after a font-size change.
        timerView.setTextSize(FontSizeHelper.getFontSize(getActivity(), R.styleable.FontSize_font_size_20));
    }

    @ReceiveEvents(name = "HIDE_OR_SHOW_HEADER_VIEW")
    private void hideOrShowHeaderView(boolean isGone) {
        // Only the function row is hidden or shown; the timer and title keep their own visibility.
        if (isGone)
            functionLayout.setVisibility(View.GONE);
        else
            functionLayout.setVisibility(View.VISIBLE);
    }

}
