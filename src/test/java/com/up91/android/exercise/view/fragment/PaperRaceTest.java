package com.up91.android.exercise.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.up91.android.exercise.R;
import com.up91.android.exercise.service.cache.ExerciseCache;
import com.up91.android.exercise.service.model.paper.Paper;
import com.up91.android.exercise.view.activity.PaperEvaluationResultActivity;
import com.up91.android.exercise.view.activity.PaperExerciseActivity;
import com.up91.android.exercise.view.exercise.ExerciseLauncher;
import com.up91.android.exercise.view.widget.GradeView;
import com.up91.android.exercise.view.widget.OptionListView;
import com.up91.android.exercise.view.widget.TimerView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/** Timed papers: answering, leaving and resuming, committing, time-out, self-grading, the result. */
public class PaperRaceTest extends ExerciseTestBase {

    /**
     * Builds a bare Paper whose completion seconds set its countdown; the tests use 600 for a long
     * paper and 3 for one that runs out within five idled seconds.
     */
    private static Paper paper(int id, int seconds) {
        Paper paper = new Paper();
        paper.setPaperId(id);
        paper.setTitle("Paper " + id);
        paper.setCompletionSeconds(seconds);
        return paper;
    }

    /**
     * Starts the activity from the intent the launcher queued, then waits until the pager has at
     * least one page, because questions arrive asynchronously and page lookups need them.
     */
    private PaperExerciseActivity launch(Paper paper) throws Exception {
        ExerciseLauncher.launch(Robolectric.setupActivity(FragmentActivity.class), paper);
        PaperExerciseActivity activity = start(PaperExerciseActivity.class, next());
        await(() -> ((ViewPager) activity.findViewById(R.id.vp_exercise)).getAdapter().getCount() > 0);
        return activity;
    }

    /**
     * Waits for a page showing the given question, then returns it; pages whose question is still
     * null are skipped rather than dereferenced.
     */
    static PaperQuestionFragment page(FragmentActivity activity, int questionId) throws Exception {
        await(() -> fragments(activity, PaperQuestionFragment.class).stream()
                .anyMatch(p -> p.question != null && p.question.getQuestionId() == questionId));
        return fragments(activity, PaperQuestionFragment.class).stream()
                .filter(p -> p.question != null && p.question.getQuestionId() == questionId).findFirst().get();
    }

    /**
     * Lays the page out first so its OptionListView has item views, then clicks the given option
     * position (also used as the row id) on the first option list with a click listener; settle
     * lets the answer's follow-up work finish.
     */
    static void choose(BaseRaceQuestionFragment page, int option) throws Exception {
        layout(page.getView());
        views(page.getView(), OptionListView.class).stream().filter(l -> l.getOnItemClickListener() != null)
                .findFirst().get().performItemClick(null, option, option);
        settle();
    }

    /**
     * Path to one paper's stored result, under key 10001 and then the paper id; Jackson's path
     * returns a missing node instead of null, so has() can be polled before the result exists.
     */
    private JsonNode result(String paperId) {
        return server.getStore().map("exerciseState").path("paperResults").path("10001").path(paperId);
    }

    @Test
    public void paperLeftAndResumedKeepsItsTimeThenCommitsAndShowsTheResultAndTheWrongAnswers() throws Exception {
        // 600 seconds, so the 30 seconds idled below leave 570 s on the clock.
        Paper paper = paper(202, 600);
        PaperExerciseActivity activity = launch(paper);
        choose(page(activity, 2001), 1);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // Back on an uncommitted paper raises a CommitDialogFragment; confirming it leaves and
        // saves the paper rather than committing, as the saved continue state and the resume below
        // show.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settle();
        positive(activity, CommitDialogFragment.class);
        assertTrue(activity.isFinishing());
        close(activity);
        // The saved countdown is in milliseconds: 600 s minus the 30 s idled gives at most 570000,
        // and the lower bound of 500000 leaves slack for looper time used by the other steps.
        long left = ExerciseCache.findRaceContinueState(202).getCountDownTime();
        assertTrue(left <= 570000 && left > 500000);

        PaperExerciseActivity resumed = launch(paper);
        TimerView timer = (TimerView) resumed.findViewById(R.id.tv_timer);
        // TimerView counts in seconds, hence the factor 1000; with 570000 saved, the resumed timer
        // must read 561 to 570 s, so the clock neither restarted nor lost more than ten seconds.
        assertTrue(timer.getCountDownTime() * 1000L <= left && timer.getCountDownTime() * 1000L > left - 10000);
        choose(page(resumed, 2002), 0);
        resumed.findViewById(R.id.tv_commit_exercise).performClick();
        settle();
        positive(resumed, CommitDialogFragment.class);
        // The commit is sent asynchronously, so the score is polled until the server store holds
        // it.
        await(() -> result("202").has("userScore"));
        assertEquals(10, result("202").path("userScore").asInt());
        // Committing queues the result screen, and its intent is started by hand here to open the
        // results.
        Intent resultScreen = next();
        assertEquals(PaperEvaluationResultActivity.class.getName(), resultScreen.getComponent().getClassName());

        PaperEvaluationResultActivity results = start(PaperEvaluationResultActivity.class, resultScreen);
        await(() -> "10".contentEquals(((TextView) results.findViewById(R.id.tv_paper_evaluation_score)).getText()));
        assertEquals("平均分 13.3", ((TextView) results.findViewById(R.id.tv_paper_evaluation_average_score)).getText().toString());
        // one module row, then the ad row
        assertEquals(2, ((android.support.v7.widget.RecyclerView) results.findViewById(R.id.rv_paper_knowledge_analysys)).getAdapter().getItemCount());

        // The wrong-answer analysis opens a PaperExerciseActivity with just one page, question
        // 2002.
        results.findViewById(R.id.rl_errow_analysis).performClick();
        PaperExerciseActivity review = start(PaperExerciseActivity.class, next());
        await(() -> fragments(review, PaperQuestionFragment.class).stream().anyMatch(p -> p.question != null));
        assertEquals(1, ((ViewPager) review.findViewById(R.id.vp_exercise)).getAdapter().getCount());
        assertEquals(2002, page(review, 2002).question.getQuestionId());
    }

    @Test
    public void timeOutAsksOnlyToCommitAndCommits() throws Exception {
        // A three-second paper runs out during the five idled seconds, and that alone raises the
        // commit dialog.
        PaperExerciseActivity activity = launch(paper(202, 3));
        choose(page(activity, 2001), 1);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        settle();
        CommitDialogFragment dialog = fragments(activity, CommitDialogFragment.class).get(0);
        // On time-out the dialog hides its negative button, so the only way on is to commit, and
        // it shows the time-out tip.
        assertEquals(View.GONE, dialog.getView().findViewById(R.id.tv_negative).getVisibility());
        assertEquals(activity.getString(R.string.tip_paper_exercise_time_out),
                ((TextView) dialog.getView().findViewById(R.id.tv_content)).getText().toString());
        positive(activity, CommitDialogFragment.class);
        await(() -> result("202").has("userScore"));
        assertEquals(10, result("202").path("userScore").asInt());
    }

    @Test
    public void subjectiveAnswerIsGradedByTheUserAfterTheCommit() throws Exception {
        // Moving the pager to item 3 brings the written question 2004 into view so its page can be
        // found.
        PaperExerciseActivity activity = launch(paper(201, 600));
        ((ViewPager) activity.findViewById(R.id.vp_exercise)).setCurrentItem(3);
        PaperQuestionFragment written = page(activity, 2004);
        layout(written.getView());
        ((EditText) written.getView().findViewById(R.id.et_sub_question_answer)).setText("The value it approaches.");
        activity.findViewById(R.id.tv_commit_exercise).performClick();
        settle();
        positive(activity, CommitDialogFragment.class);
        // After the first commit the pager keeps only the question left for self-grading, so a
        // single page means grading has begun.
        await(() -> ((ViewPager) activity.findViewById(R.id.vp_exercise)).getAdapter().getCount() == 1);
        settle();

        PaperQuestionFragment grading = page(activity, 2004);
        layout(grading.getView());
        GradeView grade = views(grading.getView(), GradeView.class).get(0);
        assertEquals(View.VISIBLE, grade.getVisibility());
        // Grading runs from 0 to the question's 20 points; the 15 set below is the score the
        // server later stores.
        assertEquals(20, grade.getMax());
        // The listener is called directly with fromUser set to true, as a drag would report it,
        // because SeekBar.setProgress reports fromUser as false.
        SeekBar.OnSeekBarChangeListener listener = shadowOf(grade).getOnSeekBarChangeListener();
        listener.onProgressChanged(grade, 15, true);
        activity.findViewById(R.id.tv_commit_exercise).performClick();
        settle();
        // The second commit raises a CommonDialogFragment rather than a CommitDialogFragment, so
        // its positive button is clicked by id.
        fragments(activity, com.nd.hy.android.hermes.assist.view.fragment.CommonDialogFragment.class).get(0)
                .getView().findViewById(R.id.tv_positive).performClick();
        await(() -> result("201").has("userScore"));
        assertEquals(15, result("201").path("userScore").asInt());
    }

    @Test
    public void resumedPaperOpensTheQuestionItWasLeftAt() throws Exception {
        Paper paper = paper(202, 600);
        PaperExerciseActivity activity = launch(paper);
        choose(page(activity, 2001), 1);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settle();
        positive(activity, CommitDialogFragment.class);
        close(activity);
        // Leaving right after answering 2001 stores question position 1, and the resumed pager is
        // then expected to sit at item 0.
        assertEquals(1, ExerciseCache.findRaceContinueState(202).getQuestionPosition());

        PaperExerciseActivity resumed = launch(paper);
        settle();
        assertEquals(0, ((ViewPager) resumed.findViewById(R.id.vp_exercise)).getCurrentItem());
    }
}
