/*
 * Binds one exercise session to a data strategy, a view strategy and the current paper, and routes
 * loading, submitting and screen building through them. Data calls go to IDataStrategy and either
 * fail with the exercise_init_invalid string or do nothing when no strategy is set. View calls ask
 * IViewStrategy first and fall back to the module's default dialogs, adapter or score screen when
 * it returns false or null. The current paper is shared state that must be set with
 * setCurrentPaper before the header and footer are built, questions are loaded or results are
 * submitted. Question loading reports its outcome through an ExerciseManager broadcast instead of
 * a callback.
 */
package com.nd.up91.module.exercise;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nd.hy.android.exercise.R;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.up91.module.exercise.data.NotifyStatus;
import com.nd.up91.module.exercise.data.Paper;
import com.nd.up91.module.exercise.data.Question;
import com.nd.up91.module.exercise.data.UserAnswer;
import com.nd.up91.module.exercise.strategy.IDataStrategy;
import com.nd.up91.module.exercise.strategy.IViewStrategy;
import com.nd.up91.module.exercise.view.DefaultExerciseCardDialog;
import com.nd.up91.module.exercise.view.DefaultExitConfirmDialog;
import com.nd.up91.module.exercise.view.DefaultSubjectInputDialog;
import com.nd.up91.module.exercise.view.DefaultSubmitConfirmDialog;
import com.nd.up91.module.exercise.view.DefaultSummaryDialog;
import com.nd.up91.module.exercise.view.PaperListAdapter;
import com.nd.up91.module.exercise.view.callback.ExerciseCallback;
import com.nd.up91.module.exercise.view.callback.NotifyCallback;
import com.nd.up91.module.exercise.view.widget.ElasticView;
import com.nd.up91.module.exercise.view.widget.ExerciseFooterBar;
import com.nd.up91.module.exercise.view.widget.ExerciseHeaderBar;

import java.io.Serializable;
import java.util.List;

public class ExerciseScene implements Serializable {
	/**
	 * Either strategy may be null; each method below then fails, does nothing, or falls back to a
	 * default, as noted at that method.
	 */
	private IDataStrategy mDataStrategy;
	private IViewStrategy mViewStrategy;
	private ExerciseHeaderBar mHeaderBar;
	private ExerciseFooterBar mFooterBar;
	/**
	 * Read by almost every method below, several of which dereference it without a null check, so
	 * it has to be set before they run.
	 */
	private Paper mCurrentPaper;
	
	public ExerciseScene(IDataStrategy dataStrategy, IViewStrategy viewStrategy) {
		this.mDataStrategy = dataStrategy;
		this.mViewStrategy = viewStrategy;
		// never runs; only keeps a reference to Hack
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
	
	public ExerciseHeaderBar getHeaderBar() {
		return mHeaderBar;
	}

	public ExerciseFooterBar getFooterBar() {
		return mFooterBar;
	}
	
	public void getRemotePaper(final Context context, ExerciseCallback<Paper> callback) {
		// Without a data strategy the callback fails at once, so the callback must not be null.
		if (mDataStrategy == null) {
			callback.onFail(context.getString(R.string.exercise_init_invalid));
		} else {
			mDataStrategy.getPaper(callback);
		}
	}

	public void getRemoteQuestions(final Context context){
		if (mDataStrategy != null) {
            // Loads the questions for the current paper's ids; without a data strategy nothing
            // happens and no broadcast is sent, so receivers waiting for one get no answer.
            mDataStrategy.getQuestionByQids(mCurrentPaper.getQuestionIds(),
                    new ExerciseCallback<List<Question>>() {
                {
                    // never runs; only keeps a reference to Hack
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onFail(String message) {
                    // Failure goes out as a broadcast carrying false; the paper is left unchanged.
                    ExerciseManager.INSTANCE.getAllQuestionSuccess(context, false);
                }

                @Override
                public void onSuccess(List<Question> qList) {
                    // Questions are appended in the order the strategy returns them, and the flag
                    // and the true broadcast come only after the loop, so receivers see the full
                    // list.
                    for (Question question:qList) {
                        mCurrentPaper.addQuestionToList(question);
                    }
                    mCurrentPaper.setIsGetAllQuestion(true);
                    ExerciseManager.INSTANCE.getAllQuestionSuccess(context, true);
                }
            });
		}
	}

	public void getRemoteQuestion(final Context context, int questionId,
	                              ExerciseCallback<Question> callback) {
		if (mDataStrategy == null) {
			// Fails the same way as getRemotePaper when no data strategy is set.
			callback.onFail(context.getString(R.string.exercise_init_invalid));
		} else {
			mDataStrategy.getQuestionByQid(questionId, callback);
		}
	}
	
	public void submitPaperResult(
			ExerciseCallback<Boolean> callback) {
		// With no data strategy the callback is never invoked, so a caller waiting on it gets no
		// result.
		if (mDataStrategy != null) {
			mDataStrategy.submitPaperResult(mCurrentPaper, callback);
		}
	}

	public void setCurrentPaper(Paper paper) {
		mCurrentPaper = paper;
	}
	
	public Paper getCurrentPaper() {
		return this.mCurrentPaper;
	}

	public void initFragmentActivity(FragmentActivity activity) {
		if (mViewStrategy != null) {
			mViewStrategy.initFragmentActivity(activity);
		}
	}

	public int getPaperBackground() {
		// Returns 0 when there is no view strategy.
		return mViewStrategy == null ? 0 : mViewStrategy.getPaperBackground();
	}

	public void initHeaderBar(final FragmentActivity activity, ViewGroup container) {
		// Nothing is built when either is missing; each successful call creates a new header bar,
		// replaces mHeaderBar and adds one more view to the container.
		if (mViewStrategy != null && container != null) {
			mHeaderBar = new ExerciseHeaderBar(activity);
			int backgroundId = mViewStrategy.getHeaderBackground();
			// 0 keeps the bar's own background, since 0 is never a valid Android resource id.
			if (backgroundId != 0) {
				mHeaderBar.setBarBackground(backgroundId);
			}
			mHeaderBar.setRightViewAutoOrder(mViewStrategy.getHeaderElasticViewAutoOrder());
			mHeaderBar.setRightViewElasticViews(
					mViewStrategy.getHeaderElasticViews(activity.getSupportFragmentManager(),
							mCurrentPaper));
			mHeaderBar.setBarTitle(mViewStrategy.getHeaderTitle(mCurrentPaper));
			mHeaderBar.setLeftViewOnClickListener(new View.OnClickListener() {
				{
					// never runs; only keeps a reference to Hack
					if (Boolean.FALSE) {
						System.out.println(Hack.class);
					}
				}

				@Override
				public void onClick(View v) {
					// The back button follows the same exit rules as a direct exitExercisePaper
					// call.
					exitExercisePaper(activity);
				}
			});
			container.addView(mHeaderBar);
		}
	}

	public void initFooterBar(FragmentActivity activity, ViewGroup container) {
		if (mViewStrategy != null && container != null) {
			List<ElasticView> frontViews =
					mViewStrategy.getFooterFrontElasticViews(activity, mCurrentPaper);
			// A null front list means no footer: the container is hidden and mFooterBar keeps its
			// previous value, which is null on first use; an empty list still builds a footer.
			if (frontViews == null) {
				container.setVisibility(View.GONE);
			} else {
				mFooterBar = new ExerciseFooterBar(activity);
				mFooterBar.setFrontContentElasticViews(frontViews);
				mFooterBar.setBackContentElasticViews(
						mViewStrategy.getFooterBackElasticViews(activity, mCurrentPaper));
				// The footer switches to check mode when the paper's state reports check, so
				// getState must not return null here.
				if (mCurrentPaper.getState().isPaperCheck()) {
					mFooterBar.hideControls();
				}
				container.addView(mFooterBar);
				container.setVisibility(View.VISIBLE);
			}
		}
	}

	public void exitExercisePaper(FragmentActivity activity) {
		// Exits at once when there is nothing to confirm with: no view strategy, no paper, or a
		// paper being checked. The listener is told before finish, with the paper, possibly null,
		// under "BkeyPaper".
		if(mViewStrategy == null || mCurrentPaper == null || mCurrentPaper.getState().isPaperCheck()) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("BkeyPaper", mCurrentPaper);
			ExerciseManager.INSTANCE.notifyPaperState(NotifyStatus.PAPER_EXITED, bundle);
			activity.finish();
		} else {
			// A true return means the strategy showed its own dialog; false falls back to the
			// default confirm dialog.
			if(!mViewStrategy.showExitConfirmDialog(activity, mCurrentPaper)) {
				DefaultExitConfirmDialog.show(activity, mCurrentPaper);
			}
		}
	}

	public void showSubmitDialog(FragmentActivity activity) {
		// Without a view strategy no dialog appears at all, unlike the getters below that fall
		// back to defaults; showScoreDialog and showSummaryDialog behave the same way.
		if(mViewStrategy != null) {
			if(!mViewStrategy.showCommitConfirmDialog(activity, mCurrentPaper)) {
				DefaultSubmitConfirmDialog.show(activity, mCurrentPaper);
			}
		}
	}

    /**
     * 显示成绩，未自定义时进入成绩界面
     */
	public void showScoreDialog(FragmentActivity activity) {
		if(mViewStrategy != null) {
			if(!mViewStrategy.showScoreDialog(activity, mCurrentPaper)) {
                // The fallback opens ScoreActivity, which ExerciseManager skips when the paper is
                // null.
                ExerciseManager.INSTANCE.enterScoreActivity(activity, mCurrentPaper);
            }
		}
	}

	public void showSummaryDialog(FragmentActivity activity) {
		if (mViewStrategy != null) {
			if (!mViewStrategy.showDefaultSummaryDialog(activity, mCurrentPaper)) {
				DefaultSummaryDialog.show(activity, mCurrentPaper);
			}
		}
	}

	public DialogFragment getSubjectInputDialog(Context context, Question question,
			UserAnswer userAnswer, DefaultSubjectInputDialog.SubjectInputListener listener) {
		DialogFragment dialogFragment = null;
		if(mViewStrategy != null) {
			// A null result from the strategy selects the default; the card dialog and the list
			// adapter below use the same pattern.
			dialogFragment = mViewStrategy.getSubjectInputDialog(context, question, userAnswer, listener);
		}
		if(dialogFragment == null) {
			dialogFragment = DefaultSubjectInputDialog.newInstance(context, question, userAnswer, listener);
		}
		return dialogFragment;
	}
	
	public DialogFragment getExerciseCardDialog(Context context, Paper paper) {
		DialogFragment dialogFragment = null;
		if(mViewStrategy != null) {
			dialogFragment = mViewStrategy.getExerciseCardDialog(context, paper);
		}
		if(dialogFragment == null) {
			dialogFragment = DefaultExerciseCardDialog.newInstance(context, paper);
		}
		return dialogFragment;
	}
	
	public BaseAdapter getPaperListviewAdapter(FragmentActivity activity, NotifyCallback notifyCallback, Question question, int paperStatus, int parsingMode) {
		BaseAdapter baseAdapter = null;
		if(mViewStrategy != null) {
			baseAdapter = mViewStrategy.getPaperListviewAdapter(activity, notifyCallback, question, paperStatus, parsingMode);
		}
		if(baseAdapter == null) {
			// The default adapter gets the same arguments the strategy was offered.
			baseAdapter = new PaperListAdapter(activity, notifyCallback, question, paperStatus, parsingMode);
		}
		return baseAdapter;
	}
	
	public void setPaperStatus(int paperStatus) {
		if(mDataStrategy != null) {
			// Forwards the number unchanged: ExerciseManager sends 0 from startExercise and 2 from
			// checkExercise; nothing happens without a data strategy.
			mDataStrategy.setPaperStatus(paperStatus);
		}
	}

	public void afterBuildPaper(FragmentActivity activity, Paper paper) {
		if(mViewStrategy != null) {
			// The strategy is handed the scene's current paper; nothing runs without a view
			// strategy.
			mViewStrategy.afterBuildPaper(activity, mCurrentPaper);
		}
	}
}
