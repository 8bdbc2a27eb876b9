/*
 * Runs a paged exercise screen that shows one question per page in a ViewPager, while subclasses
 * supply argument parsing, data loading, back handling, answer card and commit logic. initData
 * checks the arguments, builds the views with a header chosen by exercise type, clears
 * ExerciseCache and calls loadData; the subclass then passes ids to loadQuestions, which fills
 * questionIds, refreshes the pager, restores a continue position, wires the buttons and starts ad
 * loading. Each page change reloads the current question's local row to draw the favourite icon,
 * and popups drive the collect and cancel requests. Named event-bus events can move the page,
 * refresh collection, toggle the header or open a course, and the static ad fields share loaded
 * ads with other code.
 */
package com.up91.android.exercise.view.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.nd.hy.android.hermes.assist.view.widget.ProgressBarCircularIndeterminate;
import com.nd.hy.android.hermes.frame.action.None;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.nd.hy.android.hermes.frame.data.query.WhereCondition;
import com.up91.android.exercise.R;
import com.up91.android.exercise.action.AdDisplayDataRequest;
import com.up91.android.exercise.action.AdvertisementRequest;
import com.up91.android.exercise.action.CancelCollectRequest;
import com.up91.android.exercise.action.SaveCollectRequest;
import com.up91.android.exercise.service.cache.ExerciseCache;
import com.up91.android.exercise.service.model.RaceContinueState;
import com.up91.android.exercise.service.model.SaveCollectResult;
import com.up91.android.exercise.service.model.ad.AdResDealResult;
import com.up91.android.exercise.service.model.question.Question;
import com.up91.android.exercise.service.model.request.RequestAnswer;
import com.up91.android.exercise.view.adapter.CollectCategoryAdapter;
import com.up91.android.exercise.view.adapter.MoreOptionAdapter;
import com.up91.android.exercise.view.exercise.BaseExercise;
import com.up91.android.exercise.view.exercise.CommitDialogType;
import com.up91.android.exercise.view.widget.TimerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 功能说明: 练习题公共基类
 * 
 */
public abstract class BaseRaceExerciseFragment extends AssistFragment implements
		AdapterView.OnItemClickListener, TimerView.TimeoutListener {
	protected final static String LOG_TAG = "LLL-" + ExerciseFragment.class.getName();
	private LinearLayout responseFunctionLayout;
	private ProgressBarCircularIndeterminate loadingProgress;
	private ImageView failIcon;
	private TextView failTipText;

	protected ViewStub viewStubHeader;
	protected ImageButton backButton;
	protected ImageButton answerCardButton;
	protected ImageButton commitButton; //答题模式
	protected ImageButton discussButton;
	protected ImageButton reportErrorButton; //报错
	protected ImageButton favouriteButton;
	protected TimerView timerView;

	/**
	 * Pager whose page count always follows questionIds through QuestionPagerAdapter.
	 */
	protected ViewPager exercisePager;
	protected QuestionPagerAdapter pagerAdapter;

	/**
	 * Must be set before initData reaches initViews, because initStubViews reads its exercise type
	 * to pick the header layout.
	 */
	protected BaseExercise exercise;

	/**
	 * Ids the pager shows; rebuilt by loadQuestions and read through the current pager item by the
	 * note, report-error and collection code.
	 */
	protected List<Integer> questionIds;
	/**
	 * Holds the list passed to loadQuestions by reference, before any wrong-answer filtering.
	 */
	protected List<Integer> originalQuestionIds;
	/**
	 * One-based position: continueOrRestart and changeQuestionPosition store it as page index plus
	 * one, and loadQuestions decrements it before use.
	 */
	protected int continuePosition;
	protected RaceContinueState raceContinueState;
	protected boolean isLoaded;
	protected int currentPosition;

	protected ProgressBarCircularIndeterminate progressLoadMore;
	private View loadingView;
	private TextView loadingText;
	/**
	 * At most one popup is kept; showPopupWindow dismisses it when showing, otherwise replaces it
	 * with a new one.
	 */
	private PopupWindow popupWindow;
	private ListView collectionListView;
	private CollectCategoryAdapter collectionAdapter;
	private List<String> collectionItems;
	/**
	 * Local database row for the question on the current page, reloaded by setFavouriteBg; null
	 * when no row matches.
	 */
	private Question currentQuestion;
	private int currentPageIndex;
	private MoreOptionAdapter moreAdapter;
	private ListView moreListView;
	private List<String> moreItems;
	private RelativeLayout explainFunctionLayout;
	/* 广告相关变量 */
	public static Advertisement currentAdvertisement;
	public static AdResDealResult currentAdResDealResult;
	/**
	 * Ad request settings, passed unchanged to AdvertisementRequest in loadAd.
	 */
	private int adPosition = 6;
	private int adTotal = 10;
	private int adInterval = 0;
	private boolean adEnabled = true;
	private int adPageSize = 6;
	/* 广告相关变量 end */
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_exercise;
	}

	/**
	 * When reloadArgs returns false, the activity is finished and no views are built. Otherwise
	 * views come first so that loading callbacks find the pager and loading overlay, and the cache
	 * is cleared before loadData so this run starts without stored answers.
	 */
	@Override
	protected void afterCreate(Bundle savedInstanceState) {
		if (!reloadArgs()) {
			Log.e(LOG_TAG, "reloadArgs method return false!");
			getActivity().finish();
		} else {
			initViews();
			ExerciseCache.clear();

			loadData();
		}
	}

	private void initViews() {
		viewStubHeader = (ViewStub) getView().findViewById(R.id.vs_header);
		exercisePager = (ViewPager) getView().findViewById(R.id.vp_exercise);
		loadingView = getView().findViewById(R.id.exercise_loading);
		loadingText = (TextView) getView().findViewById(R.id.tv_loading_content);
		// The touch listener records the swipe direction that pageChangeListener checks on the
		// last page.
		exercisePager.setOnTouchListener(touchListener);
		exercisePager.addOnPageChangeListener(pageChangeListener);

		progressLoadMore = (ProgressBarCircularIndeterminate) getView().findViewById(R.id.pb_load_more);
		loadingProgress = (ProgressBarCircularIndeterminate) getView().findViewById(R.id.pb_loading);
		failIcon = (ImageView) getView().findViewById(R.id.iv_fail);
		failTipText = (TextView) getView().findViewById(R.id.tv_loading_tip);

		initStubViews();
	}

	/**
	 * Response exercises inflate a header with commit button and timer and register this fragment
	 * for timeouts; all others inflate the explain header. Only one of responseFunctionLayout and
	 * explainFunctionLayout ends up non-null, which hideOrShowHeaderView relies on.
	 */
	private void initStubViews() {
		if (exercise.getExerciseType().isResponse()) {
			viewStubHeader.setLayoutResource(R.layout.viewstub_race_response);
			viewStubHeader.inflate();
			commitButton = (ImageButton) getView().findViewById(R.id.tv_commit_exercise);
			timerView = (TimerView) getView().findViewById(R.id.tv_timer);
			timerView.setTimeoutListener(this);
			responseFunctionLayout = (LinearLayout) getView().findViewById(R.id.ll_function);
		} else {
			viewStubHeader.setLayoutResource(R.layout.viewstub_race_explain);
			viewStubHeader.inflate();
			explainFunctionLayout = (RelativeLayout) getView().findViewById(R.id.rl_function);
		}

		// Looked up after inflation, so ids inside the inflated header layout can be found; only
		// back gets a listener here, so the other buttons stay inactive until setButtonListeners
		// runs after questions load.
		discussButton = (ImageButton) getView().findViewById(R.id.ib_discuss);
		favouriteButton = (ImageButton) getView().findViewById(R.id.ib_favourite);
		reportErrorButton = (ImageButton) getView().findViewById(R.id.ib_wrong_alarm);
		backButton = (ImageButton) getView().findViewById(R.id.ib_back);
		backButton.setOnClickListener(buttonClickListener);
		answerCardButton = (ImageButton) getView().findViewById(R.id.ib_answer_card);
	}

	/**
	 * Called at the end of loadQuestions. Response and paper-explain types show the timer and wire
	 * commit; other types wire discuss and favourite. Answer card and report error are wired for
	 * every type.
	 */
	private void setButtonListeners(View.OnClickListener buttonClickListener) {
		if (exercise.getExerciseType().isResponse() || exercise.getExerciseType().isPaperExplain()) {
			timerView.setVisibility(View.VISIBLE);
			commitButton.setImageResource(DialogStyleHelper.getAttrResId(R.attr.commit_exercise_bg));
			commitButton.setOnClickListener(buttonClickListener);
		} else {
			discussButton.setImageResource(DialogStyleHelper.getAttrResId(R.attr.discuss_bg));
			discussButton.setOnClickListener(buttonClickListener);
			favouriteButton.setOnClickListener(buttonClickListener);
		}
		reportErrorButton.setImageResource(DialogStyleHelper.getAttrResId(R.attr.bg_report_error_selector));
		answerCardButton.setImageResource(DialogStyleHelper.getAttrResId(R.attr.answer_card_bg));
		answerCardButton.setOnClickListener(buttonClickListener);
		reportErrorButton.setOnClickListener(buttonClickListener);
	}

	/**
	 * Works as a toggle: a tap while the popup shows only dismisses it; otherwise a new popup is
	 * inflated for the given layout. Lists and adapters are created once and reused by later
	 * popups.
	 */
	private void showPopupWindow(View view, int layout) {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		} else {
			View v = View.inflate(getActivity(), layout, null);
			popupWindow = new PopupWindow(v, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, false);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);

			// A background drawable is set so that outside touches can dismiss the popup.
			popupWindow.setBackgroundDrawable(new ColorDrawable(0));
			popupWindow.setAnimationStyle(R.style.CollectPopRightAnim);

			int[] location = new int[2];
			// 获取控件在屏幕中的坐标
			view.getLocationInWindow(location);
			// The popup opens 130dp left of and 49dp below the anchor's window position; with
			// density 2 and an anchor at (900, 60) it lands at (640, 158).
			int X = DensityUtil.dpToPx(getActivity(),130);
			int Y = DensityUtil.dpToPx(getActivity(),49);
			popupWindow.showAtLocation(view, Gravity.NO_GRAVITY,	location[0]-X, location[1]+Y);
			popupWindow.update();

			// More-options menu: row 0 opens the font-size dialog, row 1 opens error reporting for
			// the current question, or the register dialog when the user is not registered.
			if (R.layout.popupwindow_question_more == layout) {
				moreListView = (ListView) v.findViewById(R.id.lv_question_more);
				moreListView.setOnItemClickListener(this);
				if (moreItems == null) {
					moreItems = Arrays.asList(getResources().getStringArray(R.array.question_more));
				}
				if (moreAdapter == null) {
					moreAdapter = new MoreOptionAdapter(getActivity(), moreItems);
				}
				moreListView.setAdapter(moreAdapter);
				// This listener replaces the one set on moreListView above, so more-menu taps are
				// handled here and not by onItemClick.
				moreListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

						if (popupWindow != null && popupWindow.isShowing()) {
							popupWindow.dismiss();
						}

						if (position == 0) {
							new ToggleFontSizeDialogFragment().show(getChildFragmentManager(), null);
							
						} else if (1 == position) {
							if (AssistModule.INSTANCE.isNoneRegisterState()) { // 未登录状态
								NetworkUtils.showLoginDialog(getChildFragmentManager());
							} else {
								ReportErrorFragment.newInstance(exercise.getCourseId(),
										questionIds.get(exercisePager.getCurrentItem())).show(getChildFragmentManager(),
										null);

							}
						}
					}
				});
			} else if (R.layout.popupwindow_favourite_category == layout) {
				// Collection-category menu: taps go to this fragment's onItemClick, and the
				// adapter gets the current collect result so it can mark the chosen row.
				collectionListView = (ListView) v.findViewById(R.id.lv_collection);
				collectionListView.setOnItemClickListener(this);

				if (collectionItems == null) {
					collectionItems = Arrays.asList(getResources().getStringArray(R.array.question_collect));
				}

				if (collectionAdapter == null) {
					collectionAdapter = new CollectCategoryAdapter(getActivity(), collectionItems);
				}
				if (currentQuestion != null) {
					collectionAdapter.setCollectResult(currentQuestion.getCollectResult());
				}
				collectionListView.setAdapter(collectionAdapter);
			}
		}
	}

	/**
	 * Stores the zero-based page plus one so that page 0 still passes the continuePosition > 0
	 * check in loadQuestions; position 4 is stored as 5 and opens page 4.
	 */
	@ReceiveEvents(name = "CONTINUE_OR_RESTART")
	protected void continueOrRestart(int position) {
		restartExercise();
		this.continuePosition = position + 1;
	}

	protected void loadExercise(List<Integer> questionIds) {
	}

	/**
	 * Filling questionIds has three paths. Wrong-answer explain keeps only the ids exercise builds
	 * from the cached answers and finishes the activity when none remain, returning before the
	 * pager is touched. Paper explain leaves the new empty list to prepareExplainPage. Every other
	 * type copies the given ids.
	 */
	protected void loadQuestions(List<Integer> questionIds) {
		this.questionIds = new ArrayList<Integer>();
		this.originalQuestionIds = questionIds;

		if (exercise.getExerciseType().isWrongExplain()) {
			this.questionIds = exercise.buildWrongExplainExercise(questionIds, ExerciseCache.getUserAnswers());
			if (this.questionIds == null || this.questionIds.size() <= 0) {
				showMessage(getString(R.string.the_answer_no_error_question));
				getActivity().finish();
				return;
			}
		} else if (exercise.getExerciseType().isPaperExplain()) {
			prepareExplainPage();
		} else {
			this.questionIds.clear();
			this.questionIds.addAll(questionIds);
		}

		// Required after questionIds is replaced, because the adapter count reads that list.
		pagerAdapter.notifyDataSetChanged();

		// Restores a saved place only when 1 <= continuePosition <= count. It becomes zero-based,
		// and a last-page target steps back one more: with 10 pages and value 10, it becomes 9,
		// then 8, so the ninth page opens.
		if (exercise.getExerciseType().isContinueResponse() && continuePosition > 0
				&& continuePosition <= pagerAdapter.getCount()) {
			continuePosition--;
			if (continuePosition == pagerAdapter.getCount() - 1) {
				continuePosition--;
			}
			exercisePager.setCurrentItem(continuePosition);
		}
		// Buttons are wired only after content is shown, and ads are requested last, once per
		// load.
		showContent();
		setButtonListeners(buttonClickListener);
		if (pagerAdapter.getCount() > 0) {
			setFavouriteBg();
		}
		loadAd();
	}

	/**
	 * Hook for paper-explain exercises; as written it does nothing, so questionIds stays empty for
	 * that type.
	 */
	protected void prepareExplainPage() {

	}

	protected void finishExercise() {
	}

	protected void checkSubjectiveAnswers(List<Integer> questionIds) {
	}

	protected void refreshQuestion() {
	}

	/**
	 * The sticky event is cleared so it is not delivered again. The element is one-based: with 10
	 * pages, 10 opens the last page, 11 opens the answer card, and 0 or less does nothing.
	 */
	@ReceiveEvents(name = "QUESTION_CHANGE_POSITION")
	private void changeQuestionPosition(Object element) {
		com.nd.hy.android.commons.bus.EventBus.removeStickyEvents(new String[]{"QUESTION_CHANGE_POSITION"});
		continuePosition = (Integer) element - 1;
		if (continuePosition >= 0 && continuePosition < pagerAdapter.getCount()) {
			exercisePager.setCurrentItem(continuePosition);
		} else if (continuePosition > 0 && continuePosition == pagerAdapter.getCount()) {
			showAnswerCard();
		}
	}

	@ReceiveEvents(name = "COMMIT_USER_ANSWER")
	protected abstract void commitUserAnswer(CommitDialogType type);

	/**
	 * Commits with the total number of questions, whether or not any were answered.
	 */
	protected void submitExercise() {
		exercise.doCommit(getActivity(), questionIds.size());
	}

	/**
	 * Commits only when the answer map holds at least one entry; a null or empty map shows the
	 * unfinished message.
	 */
	private void commitIfAllDone() {
		HashMap<Integer, ArrayList<RequestAnswer>> answers = exercise.getRequestAnswerMap();
		if (answers != null && answers.size() > 0)
			exercise.doCommit(getActivity(), questionIds.size());
		else {
			showMessage(getResources().getString(R.string.exercise_un_done));
		}
	}

	@ReceiveEvents(name = "KEYCODE_BACK")
	protected abstract void doBack();

	protected abstract void showAnswerCard();

	/**
	 * Enabled restores themed discuss and report icons and all three listeners, leaving the
	 * favourite icon to the caller; disabled shows fixed drawables and removes the listeners so
	 * taps do nothing.
	 */
	protected void setFavouriteEnabled(boolean enabled) {
		if (enabled) {
			discussButton.setImageResource(DialogStyleHelper.getAttrResId(R.attr.discuss_bg));
			reportErrorButton.setImageResource(DialogStyleHelper.getAttrResId(R.attr.bg_report_error_selector));
			discussButton.setOnClickListener(buttonClickListener);
			reportErrorButton.setOnClickListener(buttonClickListener);
			favouriteButton.setOnClickListener(buttonClickListener);
		} else {
			favouriteButton.setImageResource(R.drawable.ic_favourite_p);
			discussButton.setImageResource(R.drawable.discuss_p);
			reportErrorButton.setImageResource(R.drawable.ic_report_error_p);
			favouriteButton.setOnClickListener(null);
			discussButton.setOnClickListener(null);
			reportErrorButton.setOnClickListener(null);
		}
	}

	/**
	 * Runs on every page selection and after a collect change. It looks up the current user's row
	 * for the question on the current page; no row disables the buttons. Response exercises keep
	 * their icon; otherwise below zero means cancelled, zero means not collected and 1 to 3 pick a
	 * colour, while other values leave the icon unchanged. Needs a non-empty questionIds.
	 */
	@ReceiveEvents(name = "UPDATE_COLLECTION")
	protected void setFavouriteBg() {
		WhereCondition conditions = new WhereCondition("uid", AssistModule.INSTANCE.getUserState().getUserId())
				.and("questionId", questionIds.get(exercisePager.getCurrentItem()));
		currentQuestion = new Select().from(Question.class).where(conditions.getSelection(), conditions.getSelectionArgs())
				.executeSingle();
		if (currentQuestion == null) {
			setFavouriteEnabled(false);
		} else {
			setFavouriteEnabled(true);
			if (!exercise.getExerciseType().isResponse()) {
				int collectResult = currentQuestion.getCollectResult();
				if (collectResult < 0) { // 取消收藏
					favouriteButton.setImageResource(DialogStyleHelper.getAttrResId(R.attr.ic_cancel_collection));
				} else if (collectResult == 0) { // 木有收藏
					favouriteButton.setImageResource(DialogStyleHelper.getAttrResId(R.attr.ic_favourite_n));
				} else if (1 == collectResult) {
					favouriteButton.setImageResource(DialogStyleHelper.getAttrResId(R.attr.ic_favourite_yellow));
				} else if (2 == collectResult) {
					favouriteButton.setImageResource(DialogStyleHelper.getAttrResId(R.attr.ic_favourite_red));
				} else if (3 == collectResult) {
					favouriteButton.setImageResource(DialogStyleHelper.getAttrResId(R.attr.ic_favourite_green));
				}
			}
		}
	}

	/**
	 * Returning false makes initData finish the activity.
	 */
	protected abstract boolean reloadArgs();

	/**
	 * Called once from initData, after the views are built and the cache is cleared.
	 */
	protected abstract void loadData();

	protected abstract void prepareQuestions();

	protected abstract void resetState();

	protected abstract void restartExercise();

	protected void initTimer() {
	}

	protected void updateAnswerCard() {
	}

	/**
	 * Subclasses supply the page fragments; the count is zero until questionIds exists.
	 */
	protected abstract class QuestionPagerAdapter extends FragmentStatePagerAdapter {

		public QuestionPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return BaseRaceExerciseFragment.this.questionIds == null ? 0
					: BaseRaceExerciseFragment.this.questionIds.size();
		}
	}

	/**
	 * The overlay has three states: loading shows the spinner, content shows the pager, and error
	 * shows an icon with text. Loading and content clear any retry click listener.
	 */
	protected void showLoading() {
		exercisePager.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
		loadingProgress.setVisibility(View.VISIBLE);
		failIcon.setVisibility(View.GONE);
		failTipText.setVisibility(View.GONE);
		loadingView.setOnClickListener(null);
		loadingText.setText(R.string.build_exercise);
	}

	protected void showContent() {
		exercisePager.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);
		loadingView.setOnClickListener(null);
	}

	/**
	 * A network error shows the no-network image and text, any other shows the empty-data ones; a
	 * null listener leaves the overlay's current click listener as it is.
	 */
	protected void showError(boolean isNetworkError, View.OnClickListener clickListener) {
		exercisePager.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
		loadingProgress.setVisibility(View.GONE);
		failIcon.setVisibility(View.VISIBLE);
		failTipText.setVisibility(View.VISIBLE);
		if (isNetworkError) {
			failIcon.setImageResource(R.drawable.no_network);
			loadingText.setText(R.string.no_network);
			failTipText.setText(R.string.no_network_tip);
		} else {
			failIcon.setImageResource(R.drawable.data_empty);
			loadingText.setText(R.string.fail_load_data);
			failTipText.setText(R.string.fail_load_data_tip);
		}
		if (clickListener != null)
			loadingView.setOnClickListener(clickListener);
	}

	/**
	 * Null input does nothing. The caller has already set the new result on currentQuestion; on
	 * success that row is saved locally and the icon redrawn, while on failure the server message
	 * is shown and the row is reloaded from storage.
	 */
	private void saveCollection(final SaveCollectResult collectResult, final boolean isShowToast) {
		if (collectResult != null) {
			progressLoadMore.show();
			final Question savedQuestion = currentQuestion;
			postAction(new SaveCollectRequest(collectResult), new RequestCallback<None>() {
				@Override
				public void onSuccess(None none) {
					progressLoadMore.hide();
					if (isShowToast) {
						showMessage(getResources().getString(R.string.collection_success));
					}
					savedQuestion.save();
					setFavouriteBg();
				}

				@Override
				public void onFail(RequestError error) {
					progressLoadMore.hide();
					showMessage(error.getMessage());
					setFavouriteBg();
				}
			});

		}
	}

	/**
	 * Sends a one-element id list. Only a true reply marks the row as cancelled (-1), saves it and
	 * redraws the icon; false just hides the progress.
	 */
	private void cancelCollection(int questionId) {
		progressLoadMore.show();
		final Question question = currentQuestion;
		ArrayList<Integer> questionIds = new ArrayList<Integer>();
		questionIds.add(questionId);
		postAction(new CancelCollectRequest(questionIds), new RequestCallback<Boolean>() {

			@Override
			public void onSuccess(Boolean aBoolean) {
				progressLoadMore.hide();
				if (aBoolean) {
					showMessage(getResources().getString(R.string.cancel_collection));
					question.setCollectResult(-1);
					question.save();
					setFavouriteBg();

				}
			}

			@Override
			public void onFail(RequestError error) {
				progressLoadMore.hide();
				showMessage(error.getMessage());
			}
		});
	}

	/**
	 * Handles the collection-category popup, where the row index is the collect result to store.
	 * Tapping the current category does nothing, and the last row cancels; with four rows, row 3
	 * cancels and row 1 saves result "1" without a toast.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}

		SaveCollectResult collectResult = new SaveCollectResult();
		if (position != currentQuestion.getCollectResult()) {
			if (position == collectionItems.size() - 1) { // 放弃收藏
				cancelCollection(currentQuestion.getQuestionId());
			} else {
				currentQuestion.setCollectResult(position);
				collectResult.setQuestionId(currentQuestion.getQuestionId() + "");
				collectResult.setResult(currentQuestion.getCollectResult() + "");
				saveCollection(collectResult, false);
			}
		}
	}

	/**
	 * lastPosition tracks the page being scrolled and lastState the previous scroll state; both
	 * start at -1 so the end check cannot fire before any scroll.
	 */
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		int lastPosition = -1;
		int lastState = -1;

		@Override
		public void onPageScrolled(int i, float v, int i2) {
			lastPosition = i;
		}

		@Override
		public void onPageSelected(int i) {
			currentPageIndex = i;
			setFavouriteBg();
		}

		@Override
		public void onPageScrollStateChanged(int i) {
			// Fires when a drag (state 1) settles to idle while the last page is shown and the
			// finger moved left: explain types show the end-of-questions message, others open the
			// answer card.
			if (lastPosition == questionIds.size() - 1 && i == ViewPager.SCROLL_STATE_IDLE && lastState == 1) {
				if (swipedToNext) {
					if (exercise.getExerciseType().isExplain()) {
						showMessage(getString(R.string.end_of_question));
					} else {
						showAnswerCard();
					}
				}
			}

			lastState = i;
		}
	};

	/**
	 * touchStartX of -1 means no start is recorded; a MOVE fills it in when DOWN was not seen.
	 */
	private float touchStartX = -1, touchEndX;
	private boolean swipedToNext;

	View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Reset on every event, so swipedToNext is true only after an UP that moved more than
			// 100px left, e.g. 600 to 450 gives 150, and it holds until the next touch event.
			swipedToNext = false;
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					touchStartX = event.getX();
					break;
				case MotionEvent.ACTION_MOVE:
					if (touchStartX <= 0) {
						touchStartX = event.getX();
					}
					break;
				case MotionEvent.ACTION_UP:
					touchEndX = event.getX();
					if ((touchStartX - touchEndX) > 100) {
						swipedToNext = true;
					}
					touchStartX = -1;
					break;
				case MotionEvent.ACTION_CANCEL:
					break;
			}
			// Returning false lets the pager still handle every touch.
			return false;
		}
	};
	private static final AdLoadListener AD_LOAD_LISTENER = new AdLoadListener() {
		@Override
		public void onAdLoaded(Advertisement advertisement) {
			currentAdvertisement = advertisement; // 广告Ready,更新数据
			com.nd.hy.android.commons.bus.EventBus.post("UPDATE_QUESTION_AD");
		}

		@Override
		public void onAdEmpty() {
			// 防止广告准备失败显示前一次的数据
			currentAdvertisement = null;
		}
	};

	private void loadAd() {
		// 重置数据,防止广告加载失败时显示前一次加载成功的结果
		currentAdvertisement = null;
		// A non-empty ad only goes public once its listener reports it ready, which also posts
		// UPDATE_QUESTION_AD; an empty item list falls back to loadFallbackAd, while a null ad or
		// a failure leaves currentAdvertisement null.
		postAction(new AdvertisementRequest(adPosition, adInterval, adTotal, adEnabled, adPageSize), new RequestCallback<Advertisement>() {

			@Override
			public void onSuccess(Advertisement advertisement) {
				if (null != advertisement) {
					if (null != advertisement.getItems() && advertisement.getItems().size() > 0) {
						advertisement.setiLoadAdListener(AD_LOAD_LISTENER);
					} else {
						loadFallbackAd();
					}
				}
			}

			@Override
			public void onFail(RequestError error) {
			}
		});
	}
	/**
	 * 加载兜底广告
	 */
	private void loadFallbackAd() {
		// 重置数据,防止广告加载失败时显示前一次加载成功的结果
		currentAdResDealResult = null;
		// Publishes the fallback result and posts UPDATE_QUESTION_AD only when it has display
		// data; otherwise currentAdResDealResult stays null from the reset above.
		postAction(new AdDisplayDataRequest(), new RequestCallback<AdResDealResult>() {
			@Override
			public void onSuccess(AdResDealResult result) {
				if (null != result && null != result.getAdDisplayDataList() && result.getAdDisplayDataList().size() > 0) {
					currentAdResDealResult = result; // 广告Ready,更新数据
					com.nd.hy.android.commons.bus.EventBus.post("UPDATE_QUESTION_AD");
				}
			}

			@Override
			public void onFail(RequestError e) {

			}
		});
	}

	/**
	 * The sticky event is cleared first so it is not delivered again. A bought course opens the
	 * study screen (its id cast to int); one not bought opens the detail screen with id and title
	 * extras; a null reply does nothing.
	 */
	@ReceiveEvents(name = "JUMP_COURSE_DETAIL")
	private void jump2CourseDetails(final CourseJumpInfo jumpInfo) {
		com.nd.hy.android.commons.bus.EventBus.removeStickyEvents(new String[]{"JUMP_COURSE_DETAIL"});
		postAction(new CourseBoughtRequest(jumpInfo.getCourseId()), new RequestCallback<Boolean>() {
			@Override
			public void onSuccess(Boolean isPurchased) {
				if(null != isPurchased){
					if(isPurchased){
						CourseStudyActivity.start(getContext(), (int) jumpInfo.getCourseId(),false);
					}else{
						Intent intent = new Intent(getActivity(), CourseDetailActivity.class);
						intent.putExtra("COURSE_ID", jumpInfo.getCourseId());
						intent.putExtra("COURSE_TITLE", jumpInfo.getTitle());
						startActivity(intent);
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
     * Only the layout of the inflated header stub is non-null, so just that one is shown or
     * hidden.
     */
    @ReceiveEvents(name = "HIDE_OR_SHOW_HEADER_VIEW")
    private void hideOrShowHeaderView(boolean isHide){
        if(null != explainFunctionLayout) {
            if (isHide) {
                explainFunctionLayout.setVisibility(View.GONE);
            } else {
                explainFunctionLayout.setVisibility(View.VISIBLE);
            }
        }
		if(null != responseFunctionLayout){
			if (isHide) {
				responseFunctionLayout.setVisibility(View.GONE);
			} else {
				responseFunctionLayout.setVisibility(View.VISIBLE);
			}
		}
    }

	/**
	 * Dispatches all header buttons by view id; ib_wrong_alarm opens the more-options popup rather
	 * than reporting directly.
	 */
	protected View.OnClickListener buttonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.ib_back) {
				doBack();
			} else if (id == R.id.ib_answer_card) {
				showAnswerCard();
			} else if (id == R.id.tv_commit_exercise) {
				// in user state 1771 at least one answer is needed before committing
				if (AssistModule.INSTANCE.getUserState().getState() == 1771) {
					commitIfAllDone();
				} else {
					submitExercise();
				}
			} else if (id == R.id.ib_discuss) {
				// Opens notes for the question on the current page.
				NoteFragment.newInstance(exercise.getCourseId(), questionIds.get(exercisePager.getCurrentItem())).show(
						getChildFragmentManager(), null);
			} else if (id == R.id.ib_wrong_alarm) {
				showPopupWindow(v,R.layout.popupwindow_question_more);
			} else if (id == R.id.ib_favourite) {
				// Unregistered users get the register dialog and offline users a message. A
				// cancelled question (below zero) is reset to 0 and saved straight away with a
				// toast, with no popup; any other state opens the category popup.
				if (AssistModule.INSTANCE.isNoneRegisterState()) { // 未登录状态
					NetworkUtils.showLoginDialog(getChildFragmentManager());
				} else if (NetworkUtils.isNetworkAvailable(getActivity())) {
					if (currentQuestion != null && currentQuestion.getCollectResult() < 0) { // 取消收藏

						currentQuestion.setCollectResult(0);
						SaveCollectResult collectResult = new SaveCollectResult();

						collectResult.setQuestionId(currentQuestion.getQuestionId() + "");
						collectResult.setResult(currentQuestion.getCollectResult() + "");

						saveCollection(collectResult, true);
					} else {
						showPopupWindow(v, R.layout.popupwindow_favourite_category);
					}
				} else {
					showMessage(getResources().getString(R.string.network_connet_fail));
				}
			}
		}
	};
}
