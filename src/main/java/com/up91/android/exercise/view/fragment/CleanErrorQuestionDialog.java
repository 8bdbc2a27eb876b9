/*
 * Full-screen dialog that pages through a list of question ids for re-practising wrong questions,
 * then reports a tally when it closes. initContent reads the ids from the arguments, builds a
 * ComQuestionExercise and sets up a ViewPager whose adapter is given a CleanErrorQuestionFragment,
 * the ids and the exercise's show setting. Each page change updates currentIndex and reloads that
 * question's local Question row, which drives the favourite icon. The favourite button and the
 * category popup send save or cancel collect requests and save currentQuestion locally on success.
 * The back button counts this user's changed answers for serialId, posts a BrushResult on the
 * MessageBus and dismisses.
 */
package com.up91.android.exercise.view.fragment;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.activeandroid.query.Select;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.commons.util.device.DensityUtil;
import com.nd.hy.android.hermes.assist.util.NetworkUtils;
import com.nd.hy.android.hermes.assist.view.base.AssistDialogFragment;
import com.nd.hy.android.hermes.assist.view.style.DialogStyleHelper;
import com.nd.hy.android.hermes.assist.view.widget.ProgressBarCircularIndeterminate;
import com.nd.hy.android.hermes.frame.action.None;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.nd.hy.android.hermes.frame.data.query.WhereCondition;
import com.nd.sdp.imapp.fix.Hack;
import com.up91.android.exercise.R;
import com.up91.android.exercise.action.CancelCollectRequest;
import com.up91.android.exercise.action.SaveCollectRequest;
import com.up91.android.exercise.service.model.AnswerState;
import com.up91.android.exercise.service.model.SaveCollectResult;
import com.up91.android.exercise.service.model.UserAnswer;
import com.up91.android.exercise.service.model.BrushResult;
import com.up91.android.exercise.service.model.question.Question;
import com.up91.android.exercise.view.adapter.QuestionFragmentPagerAdapter;
import com.up91.android.exercise.view.adapter.CollectCategoryAdapter;
import com.up91.android.exercise.view.adapter.MoreOptionAdapter;
import com.up91.android.exercise.view.exercise.BaseExercise;
import com.up91.android.exercise.view.exercise.ComQuestionExercise;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Implements OnItemClickListener so that taps in the favourite-category popup list reach
 * onItemClick below.
 */
public class CleanErrorQuestionDialog extends AssistDialogFragment implements AdapterView.OnItemClickListener {

    /**
     * Ids in pager order, so page n shows questionIds.get(n); loadArguments sets it and guarantees
     * it is non-empty before initViews runs.
     */
    protected List<Integer> questionIds;
    /**
     * Created in loadArguments; initViews passes its getShowPolity value to the pager adapter.
     */
    protected BaseExercise exercise;

    private ViewPager viewPager;
    private QuestionFragmentPagerAdapter pagerAdapter;
    private ImageButton discussButton;
    private ImageButton reportButton;
    private ImageButton backButton;
    private ImageButton answerCardButton;
    private ImageButton favouriteButton;
    private View loadingView;
    /**
     * Only one popup is tracked at a time; showPopup uses it to toggle between closing the open
     * popup and building a new one.
     */
    private PopupWindow popupWindow;

    // 传递的参数
    private static final String QUESTION_IDS = "QUESTION_IDS";
    private static final String SERIAL_ID = "SERIAL_ID";
    /**
     * Position of the selected page; it starts at 0 and is updated in onPageSelected, and
     * updateFavouriteIcon uses it to index questionIds.
     */
    private int currentIndex;

    private ViewStub headerStub;

    private ListView moreListView;
    private MoreOptionAdapter moreAdapter;
    private List<String> moreItems;

    private ListView categoryListView;
    private CollectCategoryAdapter categoryAdapter;

    private List<String> collectCategories;
    /**
     * Local row for the question on screen, reloaded by updateFavouriteIcon; it is null when no
     * row exists for this user and id.
     */
    private Question currentQuestion;
    private ProgressBarCircularIndeterminate progressBar;

    /**
     * Placed in the arguments Bundle by newInstance and read back in loadArguments; submitAnswers
     * filters the stored answers by it.
     */
    private String serialId;

    public CleanErrorQuestionDialog() {
        if(Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * The ids travel in the arguments Bundle as a Serializable under QUESTION_IDS, and
     * loadArguments reads them back under the same key.
     */
    public static CleanErrorQuestionDialog newInstance(ArrayList<Integer> questionIds, String serialId) {
        CleanErrorQuestionDialog fqd = new CleanErrorQuestionDialog();
        fqd.serialId = serialId;
        Bundle bundle = new Bundle();
        bundle.putSerializable(QUESTION_IDS, questionIds);
        bundle.putString(SERIAL_ID, serialId);
        fqd.setArguments(bundle);
        return fqd;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_exercise;
    }

    /**
     * Clearing the loading view's click listener means a tap on it, once hidden, does nothing.
     */
    private void showContent() {
        viewPager.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        loadingView.setOnClickListener(null);
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        // When the arguments are missing or the id list is empty, the dialog dismisses without
        // building any views, because initViews needs questionIds and exercise.
        boolean success = loadArguments();
        if(!success) {
            dismissAllowingStateLoss();
        } else {
            initViews();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The full-screen transparent style is set in onCreate, before the dialog window is
        // created.
        setStyle(STYLE_NORMAL, R.style.Transparent_full_screen);
    }

    private void initViews() {
        progressBar = (ProgressBarCircularIndeterminate) getView().findViewById(R.id.pb_load_more);
        loadingView = getView().findViewById(R.id.exercise_loading);
        headerStub = (ViewStub) getView().findViewById(R.id.vs_header);
        viewPager = (ViewPager) getView().findViewById(R.id.vp_exercise);

        // The stub must get its layout and be inflated before the header buttons below can be
        // found, because those buttons come from the inflated layout.
        headerStub.setLayoutResource(R.layout.viewstub_error_question_exercise);
        headerStub.inflate();

        discussButton = (ImageButton) getView().findViewById(R.id.ib_discuss);
        reportButton = (ImageButton) getView().findViewById(R.id.ib_wrong_alarm);
        backButton = (ImageButton) getView().findViewById(R.id.ib_back);
        answerCardButton = (ImageButton) getView().findViewById(R.id.ib_answer_card);
        favouriteButton = (ImageButton) getView().findViewById(R.id.ib_favourite);

        backButton.setOnClickListener(buttonClickListener);
        viewPager.setOnTouchListener(pagerTouchListener);
        // The touch listener records swipe direction and the page listener uses it, so both must
        // be attached to the same pager.
        viewPager.setOnPageChangeListener(pageChangeListener);

        viewPager.setVisibility(View.VISIBLE);

        showContent();

        // Hides the answer-card button, applies themed icons and routes the discuss, report, back
        // and favourite buttons to buttonClickListener.
        bindListeners(buttonClickListener);

        // Runs before any page is selected, with currentIndex at 0, so the icon matches the first
        // question straight away.
        updateFavouriteIcon();

        // The adapter is built once; if initViews runs again, the existing adapter is only told
        // that its data changed.
        if(pagerAdapter == null) {
            pagerAdapter = new QuestionFragmentPagerAdapter(
                    getActivity(), getChildFragmentManager(),
                    new CleanErrorQuestionFragment(),
                    questionIds,
                    exercise.getShowPolity());
            pagerAdapter.setCatalogName(serialId);
            viewPager.setAdapter(pagerAdapter);
        } else {
            pagerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Posts the event name with no payload on every dismissal; closing through the back button
        // therefore posts it twice, first with the BrushResult from submitAnswers and then here
        // without one.
        EventBus.post("SHOW_BRUSH_QUESTION_RESULT_DIALOG");
        super.onDismiss(dialog);
    }

    private void submitAnswers() {
        // Selects every stored answer for the signed-in user under this serialId.
        WhereCondition spec = new WhereCondition("uid", AssistModule.INSTANCE.getUserState().getUserId()).and("serialId", serialId);
        List<UserAnswer> all = new Select().from(UserAnswer.class).where(spec.getSelection(), spec.getSelectionArgs()).execute();
        List<Integer> finishedIds = new ArrayList<>();
        List<Integer> rightQuestionIds = new ArrayList<>();
        // Only rows whose id is in questionIds and whose isAnswerChange is true count as finished,
        // and the RIGHT ones among them also count as right. For example, with ids [5,7,9] and
        // rows 5 (changed, RIGHT), 7 (changed, WRONG) and 9 (unchanged), finished is 2 and right
        // is 1.
        if(all != null && all.size() > 0) {
            for(UserAnswer info : all) {
                if(questionIds.contains(info.getQuestionId())) {
                    if(info.isAnswerChange()) {
                        finishedIds.add(info.getQuestionId());
                        if(AnswerState.RIGHT == info.getAnswerState()) {
                            rightQuestionIds.add(info.getQuestionId());
                        }
                    }
                }
            }
        }

        BrushResult result = new BrushResult();
        result.setFinishedCount(finishedIds.size());
        result.setRightCount(rightQuestionIds.size());
        result.setQuestionIds(questionIds);

        // The result is posted before dismissing, so the listener gets the counts before onDismiss
        // posts the same event name again.
        EventBus.post("SHOW_BRUSH_QUESTION_RESULT_DIALOG", result);

        dismissAllowingStateLoss();
    }

    // 绑定处理事件
    private void bindListeners(View.OnClickListener listener) {
        // This dialog has no answer card, so that button stays hidden; the discuss and report
        // icons come from the current theme's attributes.
        answerCardButton.setVisibility(View.GONE);
        discussButton.setImageResource(DialogStyleHelper.getAttrResId(R.attr.discuss_bg));
        reportButton.setImageResource(DialogStyleHelper.getAttrResId(R.attr.bg_report_error_selector));

        discussButton.setOnClickListener(listener);
        reportButton.setOnClickListener(listener);
        backButton.setOnClickListener(listener);
        favouriteButton.setOnClickListener(listener);

    }

    @Override
    protected int getDialogAnimStyle() {
        return R.style.DialogAnimFromRight;
    }

    /**
     * 更多、收藏列表的Popup
     *
     * @param view
     */
    private void showPopup(View view, int layoutId) {
        // A second tap on either button closes the open popup and returns without opening another,
        // so switching from one popup to the other takes two taps.
        if(popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            View v = View.inflate(getActivity(), layoutId, null);
            popupWindow = new PopupWindow(v,
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            // The transparent background goes with setOutsideTouchable, so a touch outside the
            // popup closes it.
            popupWindow.setBackgroundDrawable(new ColorDrawable(0));
            popupWindow.setAnimationStyle(R.style.CollectPopRightAnim);

            int[] anchor = new int[2];
            view.getLocationInWindow(anchor);
            // The popup opens 130dp left of the anchor's window position and 49dp below it. If
            // those convert to 390 and 147 px and the anchor is at (900,60), the popup is placed
            // at (510,207).
            int xoff = DensityUtil.dpToPx(getActivity(), 130.0F);
            int yoff = DensityUtil.dpToPx(getActivity(), 49.0F);

            popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, anchor[0] - xoff, anchor[1] + yoff);
            popupWindow.update();

            // 设置listView并设置监听器
            if(R.layout.popupwindow_question_more == layoutId) {
                // This listener is replaced by the anonymous one set a few lines below, so taps in
                // the more list never reach onItemClick.
                moreListView = (ListView) v.findViewById(R.id.lv_question_more);
                moreListView.setOnItemClickListener(this);
                // The items and the adapter are cached across popups, and each newly inflated
                // ListView reuses the same adapter.
                if(moreItems == null) {
                    String[] temps = getResources().getStringArray(R.array.question_more);
                    moreItems = Arrays.asList(temps);
                }
                if(moreAdapter == null) {
                    moreAdapter = new MoreOptionAdapter(getActivity(), moreItems);
                }
                moreListView.setAdapter(moreAdapter);

                moreListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    {
                        if(Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if(CleanErrorQuestionDialog.this.popupWindow != null
                                && CleanErrorQuestionDialog.this.popupWindow.isShowing()) {
                            CleanErrorQuestionDialog.this.popupWindow.dismiss();
                        }
                        // Position 0 opens the font-size dialog and position 1 opens the error
                        // report for the current page's question id; other positions only close
                        // the popup.
                        if(position == 0) {
                            ToggleFontSizeDialogFragment toggleFontSizeDialogFragment = new ToggleFontSizeDialogFragment();
                            toggleFontSizeDialogFragment.show(getChildFragmentManager(), null);
                        } else if(1 == position) {
                            // Users who are not registered get the registration prompt instead of
                            // the report form.
                            if (AssistModule.INSTANCE.isNoneRegisterState()) {
                                NetworkUtils.showLoginDialog(getChildFragmentManager());
                            } else {
                                ReportErrorFragment.newInstance(
                                        AssistModule.INSTANCE.getUserState().getCourseId(),
                                        questionIds.get(viewPager.getCurrentItem())).show(getChildFragmentManager(), null);
                            }
                        }
                    }
                });
            } else if(R.layout.popupwindow_favourite_category == layoutId) {
                categoryListView = (ListView) v.findViewById(R.id.lv_collection);
                categoryListView.setOnItemClickListener(this);
                // Category positions are collect values: every position except the last is saved
                // as that value, and the last one cancels the collect (see onItemClick).
                if(collectCategories == null) {
                    String[] temps = getResources().getStringArray(R.array.question_collect);
                    collectCategories = Arrays.asList(temps);
                }
                if(categoryAdapter == null) {
                    categoryAdapter = new CollectCategoryAdapter(getActivity(), collectCategories);
                }
                // Gives the adapter the current collect value so it can mark the chosen category;
                // without a row, the adapter keeps its previous value.
                if(currentQuestion != null) {
                    categoryAdapter.setCollectResult(currentQuestion.getCollectResult());
                }
                categoryListView.setAdapter(categoryAdapter);
            }
        }
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        // Both fields start at -1 until the first scroll callbacks arrive; lastPosition holds the
        // page reported by the latest onPageScrolled.
        int lastScrollState = -1;
        int lastPosition = -1;

        {
            if(Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Shows the end-of-list message only when the last page was shown, a drag has just
            // settled to idle and the touch listener saw a leftward swipe; this separates dragging
            // past the end from other scrolls on the last page.
            if(lastPosition == questionIds.size() - 1 && state == ViewPager.SCROLL_STATE_IDLE
                    && lastScrollState == ViewPager.SCROLL_STATE_DRAGGING && isSwipeNext) {
                showMessage(getString(R.string.end_of_question));
            }
            lastScrollState = state;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            lastPosition = position;
        }

        @Override
        public void onPageSelected(int position) {
            // Keeps currentIndex in step with the pager before updateFavouriteIcon reads it to
            // load the new question's row.
            currentIndex = position;
            updateFavouriteIcon();
        }
    };

    /**
     * 按钮的点击事件
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        {
            if(Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if(id == R.id.ib_back) {
                // Back does not dismiss directly; submitAnswers builds the tally and then
                // dismisses.
                submitAnswers();
            } else if(id == R.id.ib_discuss) {
                //评论
                NoteFragment.newInstance(
                        AssistModule.INSTANCE.getUserState().getCourseId(),
                        questionIds.get(viewPager.getCurrentItem())).show(getChildFragmentManager(), null);
            } else if(id == R.id.ib_wrong_alarm) {
                //显示popupwindow
                showPopup(v, R.layout.popupwindow_question_more);
            } else if(id == R.id.ib_favourite) {//显示收藏类别
                // A negative collect value means the collect was cancelled; tapping favourite then
                // re-adds it straight away as category 0 and shows a toast, instead of opening the
                // category popup.
                if(currentQuestion != null && currentQuestion.getCollectResult() < 0) {//已取消的收藏,重新添加
                    currentQuestion.setCollectResult(0);
                    SaveCollectResult result = new SaveCollectResult();
                    result.setQuestionId(currentQuestion.getQuestionId() + "");
                    result.setResult(currentQuestion.getCollectResult() + "");
                    saveCollect(result, true);
                } else {
                    showPopup(v, R.layout.popupwindow_favourite_category);
                }
            }
        }
    };

    /**
     * A value of -1 means no swipe start has been recorded since the last ACTION_UP.
     */
    private float touchStartX = -1;
    private float touchEndX;
    private boolean isSwipeNext;

    View.OnTouchListener pagerTouchListener = new View.OnTouchListener() {
        {
            if(Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Reset on every touch event, so it stays true only from an ACTION_UP that ends a
            // leftward swipe until the next touch event.
            isSwipeNext = false;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchStartX = event.getX();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // If ACTION_DOWN left no usable start, the first move sets it; a start at
                    // exactly x=0 is also replaced this way.
                    if(touchStartX <= 0)
                        touchStartX = event.getX();
                    break;
                case MotionEvent.ACTION_UP:
                    touchEndX = event.getX();
                    // A leftward travel of more than 100 px counts as a swipe to the next page.
                    // For example, a start at 600 and an end at 450 give 150, so isSwipeNext
                    // becomes true.
                    if(touchStartX - touchEndX > 100) {
                        isSwipeNext = true;
                    }
                    touchStartX = -1;
                    break;
            }
            // Returning false leaves the event unconsumed, so the ViewPager still performs its own
            // paging.
            return false;
        }
    };

    private boolean loadArguments() {
        Bundle arguments = getArguments();
        if(arguments != null) {
            serialId = arguments.getString(SERIAL_ID);
            // Unchecked cast of the list stored by newInstance; the exercise is created only when
            // the list is non-empty, and the method returns false otherwise.
            questionIds = (List<Integer>) arguments.getSerializable(QUESTION_IDS);
            if(questionIds != null && questionIds.size() > 0) {
                exercise = new ComQuestionExercise();
                return true;
            }
        }
        return false;
    }

    /**
     * 根据收藏状态及当前question对象设置favourite icon
     */
    private void updateFavouriteIcon() {
        // Looks up the row for this user and the current page's question id; executeSingle yields
        // one row or null.
        WhereCondition questionSpec = new WhereCondition("uid", AssistModule.INSTANCE.getUserState().getUserId())
                .and("questionId", questionIds.get(currentIndex).intValue());
        currentQuestion = new Select().from(Question.class)
                .where(questionSpec.getSelection(), questionSpec.getSelectionArgs())
                .executeSingle();
        // With no row the uncollected icon is shown; with a collect value above 3 the icon keeps
        // whatever image it had before.
        // Otherwise a negative value shows the cancelled icon, 0 the uncollected icon, and 1, 2
        // and 3 the yellow, red and green icons.
        if(null != currentQuestion) {
            int collectResult = currentQuestion.getCollectResult();
            if(collectResult < 0) {
                favouriteButton.setImageResource(DialogStyleHelper.getAttrResId(R.attr.ic_cancel_collection));
            } else if(0 == collectResult) {
                favouriteButton.setImageResource(DialogStyleHelper.getAttrResId(R.attr.ic_favourite_n));
            } else if(1 == collectResult) {
                favouriteButton.setImageResource(DialogStyleHelper.getAttrResId(R.attr.ic_favourite_yellow));
            } else if(2 == collectResult) {
                favouriteButton.setImageResource(DialogStyleHelper.getAttrResId(R.attr.ic_favourite_red));
            } else if(3 == collectResult) {
                favouriteButton.setImageResource(DialogStyleHelper.getAttrResId(R.attr.ic_favourite_green));
            }
        } else {
            favouriteButton.setImageResource(DialogStyleHelper.getAttrResId(R.attr.ic_favourite_n));
        }
    }

    /**
     * Callers change currentQuestion's collect value before calling; the row is saved locally when
     * the request succeeds and reloaded from storage when it fails, and the icon is refreshed.
     */
    private void saveCollect(SaveCollectResult result, final boolean isShowToast) {
        if(result != null) {
            progressBar.show();
            final Question question = currentQuestion;
            // The progress bar is shown before posting and hidden in both callbacks, so it stays
            // visible for the whole request.
            postAction(new SaveCollectRequest(result), new RequestCallback<None>() {
                {
                    if(Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onSuccess(None response) {
                    progressBar.hide();
                    if(isShowToast)
                        showMessage(getResources().getString(R.string.collection_success));
                    question.save();
                    updateFavouriteIcon();
                }

                @Override
                public void onFail(RequestCallback.RequestError error) {
                    progressBar.hide();
                    showMessage(error.getMessage());
                    updateFavouriteIcon();
                }
            });
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        // Built before the checks and used only on the save branch.
        SaveCollectResult result = new SaveCollectResult();
        if(currentQuestion == null || position == currentQuestion.getCollectResult()) {
            return;
        } else {
            if(position == (collectCategories.size() - 1)) {
                cancelCollect(currentQuestion.getQuestionId());
            } else {
                currentQuestion.setCollectResult(position);
                result.setQuestionId(currentQuestion.getQuestionId() + "");
                result.setResult(currentQuestion.getCollectResult() + "");
                saveCollect(result, false);
            }
        }
    }

    /**
     * 取消收藏
     */
    private void cancelCollect(int questionId) {
        // The local list holds just this one id and hides the field of the same name, so the
        // request cancels only the current question.
        progressBar.show();
        final Question question = currentQuestion;
        ArrayList<Integer> questionIds = new ArrayList<>();
        questionIds.add(questionId);
        postAction(new CancelCollectRequest(questionIds), new RequestCallback<Boolean>() {
            {
                if(Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onSuccess(Boolean result) {
                progressBar.hide();
                // The row is set to -1, saved and the icon refreshed only when the server returns
                // true; a false result just hides the progress bar.
                if(result) {
                    showMessage(getResources().getString(R.string.cancel_collection));
                    question.setCollectResult(-1);
                    question.save();
                    updateFavouriteIcon();
                }
            }

            @Override
            public void onFail(RequestCallback.RequestError error) {
                progressBar.hide();
                showMessage(error.getMessage());
            }
        });
    }
}
