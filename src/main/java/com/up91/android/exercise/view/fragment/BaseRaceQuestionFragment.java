/*
 * Shows one question of a timed exercise page inside a list view, with the question body in a
 * header and notes plus an ad banner in a footer. The question id is read from the fragment
 * arguments, then the question is loaded from the local cache or the network and handed to a
 * SubQuestionAdapter. Option taps update the sub-question's selection list and the user answer
 * state, and set shouldAutoNext before calling the abstract onAnswerChanged that subclasses
 * implement. When the show policy turns on the per-question timer, a CountDownTimer is restored
 * from the saved cost seconds and saves the elapsed time on timeout. For group questions, a
 * slide-down panel repeats the shared complex body and is toggled by buttons, vertical swipes and
 * list scrolling, while event-bus handlers refresh notes, fonts, icons and ads and record progress
 * after text input.
 */
package com.up91.android.exercise.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.ad.AdView;
import com.nd.hy.android.hermes.assist.listener.ListChangeListener;
import com.nd.hy.android.hermes.assist.model.Advertisement;
import com.nd.hy.android.commons.util.device.DensityUtil;
import com.nd.hy.android.hermes.assist.util.NetworkUtils;
import com.nd.hy.android.hermes.assist.view.base.AssistFragment;
import com.nd.hy.android.hermes.assist.view.style.DialogStyleHelper;
import com.nd.hy.android.hermes.assist.view.style.FontSizeHelper;
import com.nd.hy.android.hermes.assist.view.widget.ProgressBarCircularIndeterminate;
import com.nd.hy.android.hermes.frame.action.None;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.nd.hy.android.hermes.frame.loader.BasicListLoader;
import com.nd.hy.android.hermes.frame.loader.IUpdateListener;
import com.nd.hy.android.hermes.frame.data.query.WhereCondition;
import com.up91.android.exercise.R;
import com.up91.android.exercise.action.CourseListRequest;
import com.up91.android.exercise.action.NoteDiggRequest;
import com.up91.android.exercise.action.NoteListRequest;
import com.up91.android.exercise.action.QuestionRequest;
import com.up91.android.exercise.customview.AdWebView;
import com.up91.android.exercise.service.cache.ExerciseCache;
import com.up91.android.exercise.service.model.AnswerState;
import com.up91.android.exercise.service.model.Note;
import com.up91.android.exercise.service.model.NoteListResult;
import com.up91.android.exercise.service.model.RaceContinueState;
import com.up91.android.exercise.service.model.RequestIntResult;
import com.up91.android.exercise.service.model.UserAnswer;
import com.up91.android.exercise.service.model.ad.AdResDealResult;
import com.up91.android.exercise.service.model.question.Question;
import com.up91.android.exercise.service.model.question.QuestionType;
import com.up91.android.exercise.service.model.question.SubQuestion;
import com.up91.android.exercise.util.ClickUtil;
import com.up91.android.exercise.util.content.QuestionContentRenderer;
import com.up91.android.exercise.view.adapter.NoteAdapter;
import com.up91.android.exercise.view.adapter.SubQuestionAdapter;
import com.up91.android.exercise.view.common.ExplanationHelper;
import com.up91.android.exercise.view.exercise.QuestionParam;
import com.up91.android.exercise.view.widget.CountDownTimer;
import com.up91.android.exercise.view.widget.OptionListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses supply onAnswerChanged. The fragment itself receives option clicks from the
 * sub-question lists, plus note likes and login prompts from NoteAdapter.
 */
public abstract class BaseRaceQuestionFragment extends AssistFragment implements AdapterView.OnItemClickListener, NoteAdapter.NoteDiggListener, NoteAdapter.NoteLoginListener {
    private static final String TAG = "LLL-" + BaseRaceQuestionFragment.class.getName();

    protected SubQuestionAdapter questionAdapter;

    private ListView questionListView;

    private View headerView;
    
    private View loadingView;
    
    private TextView loadingText;

    private TextView positionText;
    private TextView totalText;
    private TextView typeText;
    private TextView complexTextView;

    private TextView groupTextView;
    private ImageButton showGroupButton;
    private ImageButton hideGroupButton;
    private View headerLine;
    private RelativeLayout groupLayout;
    private ScrollView groupScrollView;

    protected ProgressBarCircularIndeterminate loader;

    /**
     * Touch coordinates that touchListener records when a group button is pressed and released;
     * comparing them tells a vertical swipe from a sideways one.
     */
    private float downX, downY, upX, upY;
    
    /**
     * Holds the result of ExplanationHelper.showGroupExplanationTip, so the group tip is requested
     * again on each scroll until that call returns true.
     */
    private boolean hasShownExplain;

    /**
     * Id list from the QuestionParam; indexed by position in parseArguments to find this
     * fragment's questionId.
     */
    private  List<Integer> questionIds;

    /**
     * This class only reads this flag. It gates timer restoring in restoreTimer and the first-show
     * explanation tip in showQuestion.
     */
    protected boolean isVisibleToUser;
    /**
     * Cleared only after the explanation tip has been shown, so the tip appears at most once per
     * fragment instance.
     */
    protected boolean isFirstShow = true;
    
    protected int position;

    protected QuestionParam questionParam;
    protected Question question;
    /**
     * Recomputed on every accepted option click. It is true only when a single-choice option was
     * just turned on in a non-group question, and subclasses can read it in onAnswerChanged.
     */
    protected boolean shouldAutoNext;
    /**
     * Stays -1 until a subclass assigns it. afterInputQueAnswer subtracts it from the current time
     * in milliseconds and divides by 1000 to get the cost seconds.
     */
    protected long startTime = -1;

    //笔记
    protected View bottomView;
    private OptionListView noteListView;
    private LinearLayout noteLayout;
    private TextView writeNoteButton;
    /**
     * myNotes and otherNotes hold the two note kinds split by note type. noteItems is the one list
     * instance given to NoteAdapter, and it is cleared and refilled by refreshNoteList rather than
     * replaced.
     */
    private List<Note> myNotes;
    private List<Note> otherNotes;
    private List<Object> noteItems;
    private NoteAdapter noteAdapter;
    private final int notesLoaderId = generateLoaderId();
    private View noteFooterView;
    private TextView checkAllNoteButton;
    private ProgressBarCircularIndeterminate noteLoader;
    private RelativeLayout noteLoadingLayout;
    private TextView noNoteText;

    //广告
    protected AdView adView;
    protected AdWebView adWebView;
    protected LinearLayout bannerLayout;

    //计时器.
    protected CountDownTimer countDownTimer;

    /**
     * Taken from questionIds at position. It is used for the question and note requests, for the
     * header's position number and to match AFTER_INPUT_QUESTION_ANSWER events.
     */
    private int questionId;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_question;
    }

    /**
     * Views are bound first because showError needs loadingView and loadingText even when the
     * arguments are bad. Header binding reads questionParam, so it only runs after parsing
     * succeeds. The note lists are created before loadQuestion because a cache hit reaches
     * refreshNoteList through loadNotes.
     */
    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        bindViews();
        if (!parseArguments()) {
            // No reload listener is passed, so the page stays on this error text.
            showError(getResources().getString(R.string.question_load_fail), null);
        } else {
            bindHeaderViews();
            initLists();
            loadQuestion(questionId);
        }
    }

    private void initLists() {
        noteItems = new ArrayList<>();
        myNotes = new ArrayList<>();
        otherNotes = new ArrayList<>();
    }

    /**
     * Returns false when the bundle, the QuestionParam or its id list is missing, and each case is
     * logged. On success it fills position, questionIds and questionId.
     */
    private boolean parseArguments() {
        Bundle arguments = getArguments();
        if (arguments == null) {
            Log.e(TAG, "bundle is null");
            return false;
        }
        questionParam = (QuestionParam) arguments.getSerializable("EXERCISE_CONTAINER");
        if (questionParam == null) {
            Log.e(TAG, "mQuestionParam is null");
            return false;
        }
        position = questionParam.getPosition();
        questionIds = questionParam.getQuestionIds();
        if (questionIds == null) {
            Log.e(TAG, "mQuestionIds is null");
            return false;
        } else {
            // position must be a valid index into the id list, otherwise get throws.
            questionId = questionIds.get(position);
            return true;
        }
    }
    
    /**
     * Must run after the fragment's view exists, since every lookup goes through getView(). The
     * header and footer views are inflated without a parent and added to the list here, before
     * showQuestion sets the adapter.
     */
    private void bindViews() {
        loader = (ProgressBarCircularIndeterminate) getView().findViewById(R.id.pb_loader);
        questionListView = (ListView) getView().findViewById(R.id.lv_question_body);
        // The scroll listener drives the group panel and the header line, and does nothing until
        // question is set.
        questionListView.setOnScrollListener(scrollListener);
        loadingView = getView().findViewById(R.id.vg_quiz_body_loading);
        loadingText = (TextView) getView().findViewById(R.id.tv_loading_content);
        
        headerView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_header_question, null);
        bottomView = LayoutInflater.from(getActivity()).inflate(R.layout.view_bottom, null);
        noteFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.view_bottom_note, null);

        noteListView = (OptionListView) bottomView.findViewById(R.id.lv_note);
        noteLayout = (LinearLayout) bottomView.findViewById(R.id.ll_note_layout);
        writeNoteButton = (TextView) bottomView.findViewById(R.id.tv_write_note);
        checkAllNoteButton = (TextView) noteFooterView.findViewById(R.id.tv_check_all_note);
        noteLoader = (ProgressBarCircularIndeterminate) bottomView.findViewById(R.id.pb_load_note_data);
        noteLoadingLayout = (RelativeLayout) bottomView.findViewById(R.id.rl_load_note_data);
        noNoteText = (TextView) bottomView.findViewById(R.id.tv_has_no_note_data);
        adView = (AdView) bottomView.findViewById(R.id.ad_bander);
        adWebView = (AdWebView) bottomView.findViewById(R.id.ad_web_bander);
        bannerLayout = (LinearLayout) bottomView.findViewById(R.id.ll_banner);

        questionListView.addFooterView(bottomView);
        questionListView.addHeaderView(headerView);
        // noteFooterView carries the check-all-notes button below the note rows.
        noteListView.addFooterView(noteFooterView);

        complexTextView = (TextView) headerView.findViewById(R.id.tv_question_complex);

        writeNoteButton.setOnClickListener(clickListener);
        checkAllNoteButton.setOnClickListener(clickListener);
        noteListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // refreshNoteList puts myNotes first in noteItems, so a row index below
                // myNotes.size() is one of the user's own notes. For example, with one own note
                // and three others, tapping row 0 opens the editor and row 2 does nothing. The
                // footer row also falls outside the check.
                if (myNotes != null && myNotes.size() > 0 && position < myNotes.size()) {
                    int courseId = AssistModule.INSTANCE.getUserState().getCourseId();
                    // Opens the editor prefilled with the tapped note's content, with the
                    // first-note flag false.
                    NoteEditDialogFragment.newInstance(((Note) noteItems.get(position)).getContent(),
                            courseId,
                            question.getQuestionId(),
                            false).show(getActivity().getSupportFragmentManager(), null);
                }
            }
        });
    }

    /**
     * On an UPDATE_NOTE bus event, reloads the notes from the local store through loadNotes.
     */
    @ReceiveEvents(name = "UPDATE_NOTE")
    private void upDateNote() {
        loadNotes();
    }
    
    /**
     * These header widgets are looked up in the fragment root, not in headerView. The timer is
     * bound only when the policy shows the sub-timer; otherwise countDownTimer stays null, which
     * saveAnswerTime and updateFontSize check.
     */
    private void bindHeaderViews() {
        positionText = (TextView) getView().findViewById(R.id.tv_header_position);
        totalText = (TextView) getView().findViewById(R.id.tv_header_total);
        typeText = (TextView) getView().findViewById(R.id.tv_header_question_type);
        //在显示标题的时候显示一下倒计时秒表
        if(questionParam.getShowPolicy().isShowSubTimer()){
            countDownTimer = (CountDownTimer)getView().findViewById(R.id.tv_header_question_timer);
            countDownTimer.setVisibility(View.VISIBLE);
            countDownTimer.setTimeOutListener(timeOutListener);
        }

        groupLayout = (RelativeLayout) getView().findViewById(R.id.ll_group);
        groupScrollView = (ScrollView) getView().findViewById(R.id.sv_group_text);
        // The group scroll view starts at the full display height; adjustGroupTextHeight later
        // fits it to the question body each time the panel opens.
        RelativeLayout.LayoutParams Params = (RelativeLayout.LayoutParams) groupScrollView.getLayoutParams();
        Params.height = NetworkUtils.getDisplayHeight(getActivity());
        groupScrollView.setLayoutParams(Params);
        groupTextView = (TextView) getView().findViewById(R.id.tv_scroll_view_complex);
        showGroupButton = (ImageButton) getView().findViewById(R.id.ib_show_group);
        hideGroupButton = (ImageButton) getView().findViewById(R.id.ib_hide_group);
        headerLine = getView().findViewById(R.id.question_header_line);

        showGroupButton.setOnClickListener(clickListener);
        hideGroupButton.setOnClickListener(clickListener);
        // The same buttons get both listeners. touchListener returns false, so the click listener
        // still receives the events.
        showGroupButton.setOnTouchListener(touchListener);
        hideGroupButton.setOnTouchListener(touchListener);
    }

    /**
     * 当做完题目的时候保存当前花费的时间
     */
    protected void saveAnswerTime(Question question) {
        // Acts only when the sub-timer is shown and bound. The cost is written only while the
        // stored cost is below the completion seconds, so a time that has already reached the
        // limit is not overwritten. For example, with a limit of 60, a stored 0 and the timer at
        // 25, the cost becomes 25 and the timer stops. The answer is saved in both cases.
        if(questionParam.getShowPolicy().isShowSubTimer() && countDownTimer != null){
            UserAnswer userAnswer = question.getUserAnswer();
            if(userAnswer.getCostSeconds() < question.getCompletionSeconds()){
                userAnswer.setCostSeconds(countDownTimer.getCurTime());
                countDownTimer.stop();
            }
            userAnswer.save();
        }
    }

    /**
     *
     * 重新返回继续做的时候恢复计时器状态
     */
    protected void restoreTimer(Question question) {
        // Only runs while visible. The saved answer is looked up by question id and the serial id
        // of the field question, so that field must already be set, as showQuestion does before
        // calling this. With a saved cost of 20 and a limit of 60, the timer gets a total of 60
        // and starts from 20. A cost of 60 or more shows the timeout, and with no saved answer the
        // timer starts from 0.
        if(isVisibleToUser){
            UserAnswer userAnswer = ExerciseCache.findUserAnswer(question.getQuestionId(), this.question.getSerialId());
            int costTime = userAnswer != null ? userAnswer.getCostSeconds() : 0;
            if (costTime < question.getCompletionSeconds()){
                countDownTimer.setTotalTime(question.getCompletionSeconds());
                countDownTimer.start(costTime);
            } else {
                countDownTimer.showTimeOut();
            }
        }
    }

    /**
     * Handles option taps from a sub-question's option list, whose tag holds that SubQuestion.
     * Taps are refused with a message when the whole exercise or this question's sub-timer has
     * timed out, and taps that come too fast are dropped silently.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        //超时了就不让用户点击按钮
        if (questionParam.getShowPolicy().isTimeOut()) {
            showMessage(getResources().getString(R.string.exercise_time_out));
        } else if(questionParam.getShowPolicy().isShowSubTimer() && question.isSubTimeOut()){
            showMessage(getResources().getString(R.string.speed_time_out));
        } else {
            if (ClickUtil.isFastClick()){
                return;
            }
            SubQuestion tagSubQuestion = (SubQuestion) parent.getTag();
            if (question.getSubQuestions() == null || question.getSubQuestions().size() <= 0 || tagSubQuestion == null) {
                return;
            }


            // The tag only supplies the index. The live sub-question is taken from question
            // itself, so changes land on the object that question holds.
            SubQuestion updateQuestion = question.getSubQuestions().get(tagSubQuestion.getIndexPosition());
            List<Boolean> optionSelects = updateQuestion.getOptionSelects();

            // The selection list is created lazily with one false entry per option. Choice types
            // get the option count, and objective types other than choice and type 30 get 0. Type
            // 30 and non-objective types keep the default of 2. For example, a choice with 4
            // options starts as [false, false, false, false].
            if (optionSelects == null) {
                int optionSize = 2;
                if (QuestionType.isObjective(updateQuestion.getType())) {
                    if (QuestionType.isChoice(updateQuestion.getType())) {
                        optionSize = updateQuestion.getOptions().size();
                    } else if (updateQuestion.getType() != 30) {
                        optionSize = 0;
                    }
                }
                optionSelects = new ArrayList<>();
                for (int i = 0; i < optionSize; i++) {
                    optionSelects.add(false);
                }
                question.getSubQuestions().get(tagSubQuestion.getIndexPosition()).setOptionSelects(optionSelects);
            }

            // Single choice toggles the tapped option and clears every other one. For example,
            // [true, false, false] with a tap on 2 becomes [false, false, true], and a second tap
            // on 2 leaves all false. Multiple choice only toggles the tapped option.
            if (updateQuestion.isSingleChoice()) {
                optionSelects.set(pos, !optionSelects.get(pos));
                for (int i = 0; i < optionSelects.size(); i++) {
                    if (optionSelects.get(i) && i != pos) {
                        optionSelects.set(i, false);
                    }
                }
            } else {
                optionSelects.set(pos, !optionSelects.get(pos));
            }

            // Redraws the sub-question before the answer is checked.
            questionAdapter.updateSubQuestion(tagSubQuestion.getIndexPosition(), updateQuestion);

            // checkAnswer receives the tapped index and its new selected state.
            question.checkAnswer(updateQuestion, pos, optionSelects.get(pos));
            UserAnswer userAnswer = question.getUserAnswer();
            // For base type 50, the answer is DONE as soon as any sub-question has a selection:
            // isAllFalse ends true when a true entry is found, and NONE is kept only when no
            // selection exists anywhere. Other types judge only the sub-question just tapped.
            if(question.getBaseQuestionType() == 50){

                boolean isAllFalse = false;
                for (SubQuestion subQuestion: question.getSubQuestions()){
                    if(subQuestion.getOptionSelects()!= null &&subQuestion.getOptionSelects().contains(true)){
                        isAllFalse = true;
                        break;
                    }
                }
                if(!isAllFalse){
                    userAnswer.setAnswerState(AnswerState.NONE);
                }else {
                    userAnswer.setAnswerState(AnswerState.DONE);
                }
            }else{
                if (!updateQuestion.getOptionSelects().contains(true)) {
                    userAnswer.setAnswerState(AnswerState.NONE);
                } else {
                    userAnswer.setAnswerState(AnswerState.DONE);
                }
            }
            //单选题单个子题，自动切换下一题
            if (updateQuestion.isSingleChoice() && optionSelects.get(pos) && !question.isGroup()) {
                shouldAutoNext = true;
            } else {
                shouldAutoNext = false;
            }

            // Subclasses are notified after the answer state and shouldAutoNext are both updated.
            onAnswerChanged(userAnswer);
        }
    }

    /**
     * Also clears any reload listener, so taps on the loading view do nothing while loading.
     */
    private void showLoading() {
        questionListView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.setOnClickListener(null);
        loadingText.setText(R.string.loading);
    }

    /**
     * Clears the reload listener that showError or showLoadFail may have set.
     */
    protected void showContent() {
        questionListView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        loadingView.setOnClickListener(null);
    }

    /**
     * Hides the spinner and shows the given text. A null listener leaves any earlier listener on
     * the loading view in place.
     */
    protected void showError(String errorText, View.OnClickListener reloadListener) {
        questionListView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        getView().findViewById(R.id.pb_loading).setVisibility(View.GONE);
        if (reloadListener != null) {
            loadingView.setOnClickListener(reloadListener);
        }
        loadingText.setText(errorText);
    }

    /**
     * Shows an image and two texts chosen by isNetworkError: the no-network set or the data-empty
     * set. fetchQuestion passes false on both of its failure paths.
     */
    protected void showLoadFail(boolean isNetworkError, View.OnClickListener reloadListener) {
        questionListView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.findViewById(R.id.pb_loading).setVisibility(View.GONE);

        ImageView iv = (ImageView) loadingView.findViewById(R.id.iv_fail);
        TextView tv_loading_tip = (TextView) loadingView.findViewById(R.id.tv_loading_tip);
        TextView loadingTextView = (TextView) loadingView.findViewById(R.id.tv_loading_content);
        iv.setVisibility(View.VISIBLE);
        tv_loading_tip.setVisibility(View.VISIBLE);

        if (isNetworkError) {
            iv.setImageResource(R.drawable.no_network);
            loadingTextView.setText(R.string.no_network);
            tv_loading_tip.setText(R.string.no_network_tip);
        } else {
            iv.setImageResource(R.drawable.data_empty);
            loadingTextView.setText(R.string.fail_load_data);
            tv_loading_tip.setText(R.string.fail_load_data_tip);
        }
        if (reloadListener != null) {
            loadingView.setOnClickListener(reloadListener);
        }
    }

    /**
     * A cache hit shows the question at once and posts UPDATE_COLLECTION; a miss goes to the
     * network. The parameter shadows the field of the same name.
     */
    private void loadQuestion(final int questionId) {
        showLoading();

        Question questionCache = ExerciseCache.findQuestion(questionId);
        if (questionCache != null) {
            EventBus.post("UPDATE_COLLECTION");
            showQuestion(questionParam, questionCache);
        } else {
            fetchQuestion(questionId);
        }
    }

    /**
     * A null result and a request failure both show the fail page with a retry listener that shows
     * the content view, starts the loader and calls this method again, so retries can repeat until
     * a question arrives. On success the question is shown before UPDATE_COLLECTION is posted.
     */
    protected void fetchQuestion(final int questionId){
        this.postAction(new QuestionRequest(questionParam.getCourseId(), questionId, ""), new RequestCallback<Question>() {
            @Override
            public void onSuccess(Question data) {
                if (data == null) {
                    loader.hide();
                    showLoadFail(false, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showContent();
                            loader.show();
                            fetchQuestion(questionId);
                        }
                    });
                } else {
                    loader.hide();
                    showContent();
                    showQuestion(questionParam, data);
                    EventBus.post("UPDATE_COLLECTION");
                }
            }

            @Override
            public void onFail(RequestCallback.RequestError error) {
                loader.hide();

                showLoadFail(false, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showContent();
                        loader.show();
                        fetchQuestion(questionId);
                    }
                });
            }
        });
    }

    /**
     * The steps run in a fixed order: font sizes, then assigning question, the first-show tip,
     * marking the response as started, the header, restoring the timer, binding the adapter, and
     * in explain mode the notes. restoreTimer and loadNotes read the question field, so it is
     * assigned before either runs.
     */
    protected void showQuestion(final QuestionParam param, Question questionCache) {
        complexTextView.setTextSize(FontSizeHelper.getFontSize(getActivity(), R.styleable.FontSize_font_size_16));
        positionText.setTextSize(FontSizeHelper.getFontSize(getActivity(), R.styleable.FontSize_font_size_14));
        totalText.setTextSize(FontSizeHelper.getFontSize(getActivity(), R.styleable.FontSize_font_size_14));
        typeText.setTextSize(FontSizeHelper.getFontSize(getActivity(), R.styleable.FontSize_font_size_10));

        showContent();

        question = questionCache;

        if (getActivity() == null || question == null) {
            return;
        }

        //做题期间,第一次加载完题目，弹出解析提示框
        if(isVisibleToUser && isFirstShow){
            // The tip is shown only when the policy does not show the explanation; isFirstShow is
            // cleared only in that branch.
            if(!questionParam.getShowPolicy().isShowExplanation()){
                ExplanationHelper.showExplanationTip(getActivity(), question.getBaseQuestionType());
                isFirstShow = false;
            }
        }

        questionParam.getShowPolicy().setStartResponse(true);
        showQuestionHeader(question);

        if(questionParam.getShowPolicy().isShowSubTimer()){
            // A timer that is already running is left alone, so showing the question again does
            // not restart it from the saved cost.
            if(!countDownTimer.isRunning()){
                restoreTimer(question);
            }
        }
        question.getUserAnswer();

        questionAdapter = new SubQuestionAdapter(getActivity(), param, question, this);
        questionListView.setAdapter(questionAdapter);

        // In explain mode, local notes are read first, and the network is queried only while the
        // question's fetched-notes flag is unset. That flag is set and saved in loadNoteData.
        if(questionParam.getExerciseType().isExplain()){
            loadNotes();
            if(question != null && !question.isHasGetNoteData()){
                loadNoteData();
            }
        }
    }

    /**
     * Requests notes for the field questionId with the count argument 3. Success marks and saves
     * the question as fetched even when data is null. The note lists are replaced only when the
     * response has notes, so an empty response keeps what loadNotes found. A failure still calls
     * refreshNoteList, which takes the note area out of its loading state.
     */
    protected void loadNoteData() {
        noteLayout.setVisibility(View.VISIBLE);
        noteLoader.show();
        this.postAction(new NoteListRequest(questionId, 3), new RequestCallback<NoteListResult>() {
            @Override
            public void onSuccess(NoteListResult data) {
                question.setHasGetNoteData(true);
                question.save();
                if (data != null) {
                    List<Note> notes = data.getNoteList();
                    if (notes != null && notes.size() > 0) {
                        myNotes.clear();
                        otherNotes.clear();
                        for (Note note : notes) {
                            // Notes are split by their type string; notes of any other type are
                            // dropped.
                            if (note.getNoteType().equals("MY_NOTE_TYPE")) {
                                myNotes.add(note);
                            } else if (note.getNoteType().equals("OTHER_NOTE_TYPE")) {
                                otherNotes.add(note);
                            }
                        }
                    }
                }
                refreshNoteList();
            }

            @Override
            public void onFail(RequestCallback.RequestError error) {
                refreshNoteList();
            }
        });
    }

    /**
     * Rebuilds noteItems as all own notes followed by at most the first three other notes. For
     * example, 2 own and 5 others give 5 rows. The adapter is created once on the same noteItems
     * list and notified afterwards. An empty list hides the loader and shows the no-note text.
     */
    private void refreshNoteList() {
        noteItems.clear();
        if (myNotes != null && myNotes.size() > 0) {
            noteItems.addAll(myNotes);
        }

        if (otherNotes != null && otherNotes.size() > 0) {
            if (otherNotes.size() > 3) {
                noteItems.addAll(otherNotes.subList(0, 3));
            } else {
                noteItems.addAll(otherNotes);
            }
        }
        if (noteItems != null && noteItems.size() > 0) {
            //显示数据
            noteLoadingLayout.setVisibility(View.GONE);
            if (noteAdapter == null) {
                noteAdapter = new NoteAdapter(getActivity(), noteItems);
                noteListView.setAdapter(noteAdapter);
                noteAdapter.setNoteLoginListener(this);
                noteAdapter.setNoteDiggListener(this);
            } else {
                noteAdapter.notifyDataSetChanged();
            }
        } else {
            noteLoader.setVisibility(View.GONE);
            noNoteText.setVisibility(View.VISIBLE);
        }
        // The banner and the notes both live in the question list's footer, so the question
        // adapter is notified after both change.
        showBanner();
        questionAdapter.notifyDataSetChanged();
    }

    /**
     * Queries local Note rows that match the user, this question and the course. restartLoader
     * with the same generated id replaces any earlier load. Does nothing until question is set,
     * since its id is read here.
     */
    protected void loadNotes() {
        if (question == null) {
            return;
        }
        WhereCondition params = new WhereCondition("uid", AssistModule.INSTANCE.getUserState().getUserId())
                .and("questionId", question.getQuestionId())
                .and("courseId", AssistModule.INSTANCE.getUserState().getCourseId());
        getLoaderManager()
                .restartLoader(notesLoaderId,
                        null,
                        new BasicListLoader<>(
                                Note.class,
                                new IUpdateListener<List<Note>>() {
                                    @Override
                                    public void onUpdate(List<Note> data) {
                                        if (data != null && data.size() > 0) {
                                            List<Note> myNotesTemp = new ArrayList<>();
                                            List<Note> otherNotesTemp = new ArrayList<>();
                                            for (Note note : data) {
                                                if (note.getNoteType().equals("MY_NOTE_TYPE")) {
                                                    myNotesTemp.add(note);
                                                } else if (note.getNoteType().equals("OTHER_NOTE_TYPE")) {
                                                    otherNotesTemp.add(note);
                                                }
                                            }
                                            // Each list is replaced only when the new result has
                                            // notes of that type, so a type with no rows keeps its
                                            // earlier contents.
                                            if (myNotesTemp != null && myNotesTemp.size() > 0) {
                                                myNotes.clear();
                                                myNotes.addAll(myNotesTemp);
                                            }
                                            if (otherNotesTemp != null && otherNotesTemp.size() > 0) {
                                                otherNotes.clear();
                                                // otherNotes now points at the new temporary list,
                                                // while myNotes keeps its instance and is refilled.
                                                otherNotes = otherNotesTemp;
                                            }
                                        }
                                        // The note area is shown and the list rebuilt even when
                                        // the query returned nothing.
                                        noteLayout.setVisibility(View.VISIBLE);
                                        refreshNoteList();
                                    }
                                }
                        ).setSelection(
                                params.getSelection(),
                                params.getSelectionArgs()
                        ));
    }

    /**
     * The position number is the index of questionId in all question ids plus one. For example,
     * ids [7, 9, 12] with questionId 9 show "2" and "/3"; an id missing from the list shows "0". A
     * group renders its complex body when it is not empty, and any other question renders its
     * first sub-question's body.
     */
    private void showQuestionHeader(Question question) {
        getView().findViewById(R.id.rl_header).setVisibility(View.VISIBLE);
        List<Integer> ids = questionParam.getAllQuestionIds();
        positionText.setText("" + (ids.indexOf(questionId) + 1));
        totalText.setText("/" + (questionParam.getAllQuestionIds().size()));
        typeText.setText(QuestionType.getTypeName(question.getBaseQuestionType()));
        if (question.isGroup()) {
            if(!TextUtils.isEmpty(question.getComplexBody())){
                QuestionContentRenderer.render(complexTextView, 0, question.getComplexBody(), getActivity(), true);
            }
        } else {
            if (question != null && question.getSubQuestions() != null) {
                QuestionContentRenderer.render(complexTextView, 0, question.getSubQuestions().get(0).getBody(), getActivity(), true);
            }
        }
    }

    /**
     * Showing the group panel hides the header button and line. Hiding the panel fades the button
     * back in. Writing a note asks unregistered users to register first.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            if (viewId == R.id.ib_show_group) {
                toggleGroupView(true);
                setHeaderVisible(false);
            } else if (viewId == R.id.ib_hide_group) {
                toggleGroupView(false);
                toggleHeaderButtons(true);
            } else if (viewId == R.id.tv_check_all_note) {
                NoteFragment.newInstance(AssistModule.INSTANCE.getUserState().getCourseId(), question.getQuestionId())
                        .show(getChildFragmentManager(), null);
            } else if (viewId == R.id.tv_write_note) {
                if (AssistModule.INSTANCE.isNoneRegisterState()) {
                    NetworkUtils.showLoginDialog(getChildFragmentManager());
                } else {
                    writeNote();
                }
            }
        }
    };

    /**
     * When the user already has a note, the editor opens with the first one's content and the
     * first-note flag false; otherwise it opens empty with the flag true.
     */
    private void writeNote() {
        boolean isFirstNote = true;
        if (myNotes != null && myNotes.size() > 0) {
            isFirstNote = false;
        }

        NoteEditDialogFragment.newInstance(
                isFirstNote ? "" : (myNotes.get(0)).getContent(),
                AssistModule.INSTANCE.getUserState().getCourseId(),
                question.getQuestionId(), isFirstNote)
                .show(getActivity().getSupportFragmentManager(), null);
    }

    @ReceiveEvents(name = "UPDATE_NOTE")
    private void updateNoteData() {
        loadNotes();
    }

    /**
     * For a group, reaching the top of the list, where the header with the complex body is
     * visible, hides the panel and the header button. Scrolling past the top shows the button and
     * keeps asking for the group tip until it reports shown. Non-group questions only toggle the
     * header line. While the panel is visible, scrolling below the top changes nothing.
     */
    AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (question == null)
                return;
            if (question.isGroup()) {
                if (questionListView.getFirstVisiblePosition() == 0) {
                    toggleGroupView(false);
                    setHeaderVisible(false);
                } else if (groupLayout.getVisibility() != View.VISIBLE) {
                    setHeaderVisible(true);
                    if(!questionParam.getShowPolicy().isShowExplanation() && !hasShownExplain){
                        hasShownExplain = ExplanationHelper.showGroupExplanationTip(getActivity(), question.getBaseQuestionType());
                    }
                }

            } else {
                if (questionListView.getFirstVisiblePosition() == 0) {
                    headerLine.setVisibility(View.GONE);
                } else if (groupLayout.getVisibility() != View.VISIBLE) {
                    headerLine.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    /**
     * Called after every accepted option change, once the answer state and shouldAutoNext are set.
     */
    protected abstract void onAnswerChanged(UserAnswer userAnswer);

    /**
     * On release, a horizontal travel over 200 pixels is ignored. An upward swipe (downY greater
     * than upY) hides the panel and fades the button in, and a downward swipe shows the panel. For
     * example, a press at y=300 released at y=120 hides it. Equal y values do nothing here, which
     * leaves the tap to the click listener.
     */
    View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    //获得按下时X的坐标
                    downX = event.getX();
                    downY = event.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    upX = event.getX();
                    upY = event.getY();
                    if(Math.abs(downX - upX) > 200){
                        break;
                    }
                    if(downY - upY > 0 ){
                        toggleGroupView(false);
                        toggleHeaderButtons(true);
                    }else if(downY - upY < 0){
                        toggleGroupView(true);
                        setHeaderVisible(false);
                    }
                    break;
            }
            return false;
        }
    };

    /**
     * 控制组合题的隐藏和显示
     */
    private void toggleGroupView(boolean isShow) {
        //如果在隐藏的时候,显示组合题
        if(isShow && groupLayout.getVisibility() == View.INVISIBLE) {
            // The panel is shown only from INVISIBLE, sliding down over 400 ms from one height of
            // its own above. The scroll height is fitted and the complex body rendered each time
            // it opens.
            TranslateAnimation animation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, -1.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f);

            animation.setDuration(400);
            groupLayout.startAnimation(animation);
            groupLayout.setVisibility(View.VISIBLE);
            adjustGroupTextHeight();
            QuestionContentRenderer.render(groupTextView, 0, question.getComplexBody(), getActivity(), true);
        }
        else{
            // Any call that does not match the show case ends here, and it only acts when the
            // panel is currently visible, sliding it up over 400 ms and making it INVISIBLE.
            if(groupLayout.getVisibility() == View.VISIBLE){
                TranslateAnimation animation = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, -1.0f);

                animation.setDuration(400);
                groupLayout.startAnimation(animation);

                groupLayout.setVisibility(View.INVISIBLE);
            }
        }

    }

    /**
     * 控制组合题头部两个按钮的隐藏和显示
     */
    private void toggleHeaderButtons(boolean isShow) {

            // Fades the show-group button in or out over 400 ms and switches the header line with
            // it.
            if(isShow){
                AlphaAnimation animation=new AlphaAnimation(0,1);
                animation.setDuration(400);
                showGroupButton.startAnimation(animation);
                showGroupButton.setVisibility(View.VISIBLE);
                headerLine.setVisibility(View.VISIBLE);
            }else{
                AlphaAnimation animation=new AlphaAnimation(1,0);
                animation.setDuration(400);
                showGroupButton.startAnimation(animation);
                showGroupButton.setVisibility(View.GONE);
                headerLine.setVisibility(View.GONE);
            }

    }

    /**
     * 根据控制组合题的隐藏或显示而重置头部的隐藏或显示
     */
    private void setHeaderVisible(boolean visible) {
        // Same visibility switch as toggleHeaderButtons, but immediate, with no animation.
        if (visible) {
            showGroupButton.setVisibility(View.VISIBLE);
            headerLine.setVisibility(View.VISIBLE);
        } else {
            showGroupButton.setVisibility(View.GONE);
            headerLine.setVisibility(View.GONE);
        }
    }

    /**
     * The height is the header body's height plus 10 dp, capped at the display height. For
     * example, an 800 px body with 10 dp as 30 px gives 830, under a 1920 px display.
     */
    private void adjustGroupTextHeight() {
        RelativeLayout.LayoutParams groupParams = (RelativeLayout.LayoutParams)groupScrollView.getLayoutParams();
        int displayHeight = NetworkUtils.getDisplayHeight(getActivity());

        int groupTextHeight = complexTextView.getHeight() + DensityUtil.dpToPx(getActivity(), 10.0F);
        groupParams.height = groupTextHeight > displayHeight ? displayHeight : groupTextHeight;
        Log.i(TAG, " displayHeight = " + displayHeight + " groupTextHeight = " + groupTextHeight + " mQuestionPosition =  " + position);
        groupScrollView.setLayoutParams(groupParams);
    }

    /**
     * Only a result of 3 flips the like: the count goes down by one if the user had liked the note
     * and up by one otherwise, then the flag flips. For example, 5 likes, not liked, becomes 6 and
     * liked. The note is saved and the adapter notified for any non-null result.
     */
    @Override
    public void onNoteDigg(final Note note) {
        loader.show();
        int courseId = AssistModule.INSTANCE.getUserState().getCourseId();
        this.postAction(new NoteDiggRequest(courseId, String.valueOf(note.getUserId()), question.getQuestionId()), new RequestCallback<RequestIntResult>() {
            @Override
            public void onSuccess(RequestIntResult data) {
                loader.hide();
                if (data != null) {
                    if (data.getResult() == 3) {
                        if (note.isHasUserDigg()) {
                            note.setDigCount(note.getDigCount() - 1);
                        } else {
                            note.setDigCount(note.getDigCount() + 1);
                        }
                        note.setHasUserDigg(!note.isHasUserDigg());
                    }
                    // Finds the like view tagged with the note's user id; the lookup returns null
                    // when no such view is in the note list.
                    TextView zan = (TextView) noteListView.findViewWithTag(note.getUserId());
                    if (zan != null) {
                        if (note.isHasUserDigg()) {
                            zan.setBackgroundResource(R.drawable.ic_note_zan_click);
                            zan.setTextColor(getResources().getColor(R.color.white));
                        } else {
                            zan.setBackgroundResource(R.drawable.ic_note_zan_normal);
                            zan.setTextColor(DialogStyleHelper.getColor(R.attr.color_question_position));
                        }
                    }
                    note.save();
                    noteAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(RequestCallback.RequestError error) {
                loader.hide();
                showMessage(error.getMessage());
            }
        });
    }

    @Override
    public void onNeedLogin() {
        NetworkUtils.showLoginDialog(getChildFragmentManager());
    }

    //*********************广告逻辑开始****************
    /*
     *放在尾部的广告
     */
    @ReceiveEvents(name = "UPDATE_QUESTION_AD")
    protected void showBanner() {
        // Runs only in explain mode, including on the UPDATE_QUESTION_AD event. The advertisement
        // is read from a static field of BaseRaceExerciseFragment. When it is present, its items
        // go to the native AdView with slot 6; otherwise the web view tries the third-party ad.
        if (!questionParam.getExerciseType().isExplain()) {
            return;
        }

        final Advertisement currentAdvertisement = BaseRaceExerciseFragment.currentAdvertisement;

        if (currentAdvertisement != null) {
            adView.setVisibility(View.VISIBLE);
            adWebView.setVisibility(View.GONE);
            adView.showAds(currentAdvertisement.getItems(), 6);
            bannerLayout.setVisibility(View.VISIBLE);
        } else {
            showThirdPartyAd();
            adView.setVisibility(View.GONE);
            adWebView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The list must be an ArrayList, because it is cast for CourseListRequest. Both results are
     * ignored.
     */
    protected void reportAdEvents(List<String> clickLocations) {
        this.postAction(new CourseListRequest((ArrayList<String>) clickLocations), new RequestCallback<None>() {
            @Override
            public void onSuccess(None data) {
            }

            @Override
            public void onFail(RequestCallback.RequestError error) {
            }
        });
    }

    private void showThirdPartyAd() {
        final AdResDealResult currentAdResDealResult = BaseRaceExerciseFragment.currentAdResDealResult;
        // Loads only while the banner is not yet visible and ad data exists, so repeated calls
        // through refreshNoteList do not reload a banner already shown.
        if (bannerLayout.getVisibility() != View.VISIBLE
                && currentAdResDealResult != null
                && currentAdResDealResult.getAdDisplayDataList() != null
                && currentAdResDealResult.getAdDisplayDataList().size() > 0) {
            adWebView.showAd(currentAdResDealResult, 6);
            // Both added and removed items are reported with the same request.
            adWebView.setiThirdAdListener(new ListChangeListener() {
                                              @Override
                                              public void onItemsAdded(List<String> list) {
                                                  reportAdEvents(list);
                                              }

                                              @Override
                                              public void onItemsRemoved(List<String> list) {
                                                  reportAdEvents(list);
                                              }
                                          });
            bannerLayout.setVisibility(View.VISIBLE);
        }
    }
    //*********************广告逻辑结束****************

    @ReceiveEvents(name = "UPDATE_FONT_SIZE")
    private void updateFontSize(int value) {
        // Applies the new size, then redraws both adapters and the header texts with the same
        // three size styles used in showQuestion.
        FontSizeHelper.setFontSize(value);
        if (questionAdapter != null) {
            questionAdapter.notifyDataSetChanged();
        }
        if (noteAdapter != null) {
            noteAdapter.notifyDataSetChanged();
        }
        complexTextView.setTextSize(FontSizeHelper.getFontSize(getActivity(), R.styleable.FontSize_font_size_16));
        positionText.setTextSize(FontSizeHelper.getFontSize(getActivity(), R.styleable.FontSize_font_size_14));
        totalText.setTextSize(FontSizeHelper.getFontSize(getActivity(), R.styleable.FontSize_font_size_14));
        typeText.setTextSize(FontSizeHelper.getFontSize(getActivity(), R.styleable.FontSize_font_size_10));

        if(countDownTimer != null) {
            countDownTimer.setProgressSize(getActivity());
        }
    }

    /**
     * On the UPDATE_QUESTION_ICON event, asks the adapter to refresh its sub-questions once it
     * exists.
     */
    @ReceiveEvents(name = "UPDATE_QUESTION_ICON")
    private void updateQuestionIcon() {
        if (questionAdapter != null) {
            questionAdapter.refreshSubQuestions();
        }
    }

    @ReceiveEvents(name = "CLOSE__AD")
    private void closeAd(int type) {
        // Only type 6, the slot both ad views are given, hides the banner.
        if (6 == type)
            bannerLayout.setVisibility(View.GONE);
    }

    /**
     * When the sub-timer runs out, the time is stored through saveAnswerTime.
     */
    private CountDownTimer.TimeOutListener timeOutListener = new CountDownTimer.TimeOutListener() {
        @Override
        public void onTimeOut() {
            saveAnswerTime(question);
        }
    };

    /*
     * 输入框点完成后
     */
    @ReceiveEvents(name = "AFTER_INPUT_QUESTION_ANSWER")
    private void afterInputQueAnswer(int changedId) {
        // Acts only for this fragment's question and for an answer that belongs to it. A non-empty
        // answer stores the next position in the continue state, so resuming starts after this
        // question. Outside explain mode the cost is the time since startTime; for example, a
        // startTime 10000 ms earlier gives 10 seconds.
        if (questionId == changedId) {
            UserAnswer userAnswer = question.getUserAnswer();
            if(userAnswer != null && questionId == userAnswer.getQuestionId()){
                if(userAnswer.getAnswerState() != AnswerState.NONE){
                    RaceContinueState raceContinueState = questionParam.getRaceContinueState();
                    if (raceContinueState != null) {
                        raceContinueState.setQuestionPosition(position + 1);
                        raceContinueState.save();
                    }
                }
                if(!questionParam.getExerciseType().isExplain()){
                    userAnswer.setCostSeconds((int) ((System.currentTimeMillis() - startTime) / 1000L));
                    userAnswer.save();
                }
            }
        }
    }


}
