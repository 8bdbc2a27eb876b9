package com.up91.android.exercise.view.exercise;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import com.nd.hy.android.commons.ui.dialog.DialogUtils;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.frame.base.AppHolder;
import com.up91.android.exercise.R;
import com.up91.android.exercise.service.cache.ExerciseCache;
import com.up91.android.exercise.service.model.AnswerState;
import com.up91.android.exercise.service.model.UserAnswer;
import com.up91.android.exercise.service.model.question.Question;
import com.up91.android.exercise.service.model.race.Race;
import com.up91.android.exercise.service.model.request.BrushAnswer;
import com.up91.android.exercise.service.model.request.RequestAnswer;
import com.up91.android.exercise.view.common.ExerciseStatistics;
import com.up91.android.exercise.view.fragment.CommitDialogFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One run of questions: its type and show policy, its race (none for practice) and question ids,
 * and the answers it has collected, as the requests that send them want them.
 */
public abstract class BaseExercise {
    protected ExerciseType exerciseType;
    protected ShowPolicy showPolicy;
    protected Race race;
    private List<Integer> questionIds = new ArrayList<>();

    protected BaseExercise(ExerciseType exerciseType) {
        this.exerciseType = exerciseType;
        this.showPolicy = new ShowPolicy(exerciseType);
    }

    public ExerciseType getExerciseType() {
        return exerciseType;
    }

    public ShowPolicy getShowPolity() {
        return showPolicy;
    }

    /** The questions the answer card lists. */
    public ArrayList<Integer> getDataPolity() {
        return new ArrayList<>(questionIds);
    }

    public Race getRace() {
        return race;
    }

    public int getCourseId() {
        return race != null ? race.getCourseId() : AssistModule.INSTANCE.getUserState().getCourseId();
    }

    public int getRaceId() {
        return race != null ? race.getRaceId() : 0;
    }

    public List<Integer> getQuestionIds() {
        return questionIds;
    }

    public void setQuestionIds(List<Integer> questionIds) {
        this.questionIds = new ArrayList<>(questionIds);
    }

    /** The question ids of this run kept from an earlier launch, or none. */
    public List<Integer> getLocalQuestionIds() {
        return questionIds;
    }

    public boolean isTimeOut() {
        return showPolicy.isTimeOut();
    }

    public void setTimeOut(boolean timeOut) {
        showPolicy.setTimeOut(timeOut);
    }

    public boolean isStartResponse() {
        return showPolicy.isStartResponse();
    }

    /**
     * The ids, in order, whose answer is not right when graded against the stored question; an
     * unanswered question counts as wrong. The graded states are stored.
     */
    public List<Integer> buildWrongExplainExercise(List<Integer> ids, List<UserAnswer> answers) {
        List<Integer> wrong = new ArrayList<>();
        for (Integer id : ids) {
            UserAnswer answer = null;
            for (UserAnswer a : answers) {
                if (a.getQuestionId() == id) {
                    answer = a;
                }
            }
            Question q = ExerciseCache.findQuestion(id);
            if (answer != null && q != null) {
                answer.checkCorrectAnswer(q.getSubQuestions(), q.getCorrectAnswer());
                answer.save();
            }
            if (answer == null || answer.getAnswerState() != AnswerState.RIGHT) {
                wrong.add(id);
            }
        }
        return wrong;
    }

    private List<UserAnswer> answered() {
        List<UserAnswer> list = new ArrayList<>();
        for (UserAnswer a : ExerciseCache.getUserAnswers()) {
            if (a.getAnswerState() != AnswerState.NONE) {
                list.add(a);
            }
        }
        return list;
    }

    private static List<String> answers(UserAnswer a) {
        List<String> list = new ArrayList<>();
        for (UserAnswer.SubUserAnswer s : a.getSubUserAnswers()) {
            list.add(s.getAnswer());
        }
        return list;
    }

    private static RequestAnswer toRequest(UserAnswer a) {
        RequestAnswer r = new RequestAnswer();
        r.setQuestionId(a.getQuestionId());
        r.setAnswers(answers(a));
        List<Float> scores = new ArrayList<>();
        for (UserAnswer.SubUserAnswer s : a.getSubUserAnswers()) {
            scores.add(s.getScore());
        }
        r.setScores(scores);
        r.setCostSeconds(a.getCostSeconds());
        return r;
    }

    /** The answered questions of the running race, under its race id (empty when none). */
    public HashMap<Integer, ArrayList<RequestAnswer>> getRequestAnswerMap() {
        HashMap<Integer, ArrayList<RequestAnswer>> map = new HashMap<>();
        ArrayList<RequestAnswer> list = getPaperRequesAnswer(ExerciseStatistics.raceId);
        if (!list.isEmpty()) {
            map.put(ExerciseStatistics.raceId, list);
        }
        return map;
    }

    /** The answered questions of the paper. */
    public ArrayList<RequestAnswer> getPaperRequesAnswer(int paperId) {
        ArrayList<RequestAnswer> list = new ArrayList<>();
        for (UserAnswer a : answered()) {
            if (a.getRaceId() == paperId) {
                list.add(toRequest(a));
            }
        }
        return list;
    }

    /** The practice answers checked and not yet sent, under key 0 (empty when none). */
    public HashMap<Integer, ArrayList<BrushAnswer>> getBrushAnswerMap() {
        HashMap<Integer, ArrayList<BrushAnswer>> map = new HashMap<>();
        ArrayList<BrushAnswer> list = new ArrayList<>();
        for (UserAnswer a : answered()) {
            if (a.getRaceId() == 0 && a.isAnswerChange()) {
                BrushAnswer b = new BrushAnswer();
                b.setQuestionId(a.getQuestionId());
                b.setAnswers(answers(a));
                b.setResult(a.getAnswerState().name());
                b.setCostSeconds(a.getCostSeconds());
                list.add(b);
            }
        }
        if (!list.isEmpty()) {
            map.put(0, list);
        }
        return map;
    }

    /** Asks to commit; the dialog tells how many of the questions are still unanswered. */
    public void doCommit(FragmentActivity activity, int totalCount) {
        showCommitDialogFragment(CommitDialogType.CLICK_COMMIT, activity, totalCount, R.string.commit,
                R.string.commit_undone_tip, R.string.sure_to_commit);
    }

    /**
     * Opens the commit dialog of the type. Its text is undoneRes filled with the number of
     * unanswered questions when there are some and undoneRes is not 0, else completeRes.
     */
    public void showCommitDialogFragment(final CommitDialogType type, FragmentActivity activity, int totalCount,
                                         final int titleRes, int undoneRes, int completeRes) {
        int undone = totalCount - answered().size();
        final String content = undone > 0 && undoneRes != 0 ? AppHolder.getString(undoneRes, undone)
                : AppHolder.getString(completeRes);
        DialogUtils.showDialog(activity.getSupportFragmentManager(), new DialogUtils.DialogBuilder<DialogFragment>() {
            @Override
            public DialogFragment build() {
                return CommitDialogFragment.newInstance(type, AppHolder.getString(titleRes), content);
            }
        }, "commit_dialog");
    }
}
