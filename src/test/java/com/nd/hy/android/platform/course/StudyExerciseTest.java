/*
 * Tests for course 101's exercise row, catalog row 8, run end to end against the test server. The
 * study page opens on wifi, the row starts a PaperActivity, and answers are written straight into
 * the ExerciseManager's current paper. The paper is handed in through the footer and its confirm
 * dialog, and each test then waits for the server to store one "exerciseAnswers" record. The
 * ScoreActivity that follows opens a review PaperActivity, which the tests check for its status,
 * pages and kept answers. Static helpers move the main looper forward and take over whichever
 * screen the app started last.
 */
package com.nd.hy.android.platform.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.up591.android.R;

import com.nd.android.lesson.LessonServerTest;
import com.nd.android.lesson.view.study.CourseStudyActivity;
import com.nd.hy.android.platform.course.view.player.reader.StudyPageDocumentTest;
import com.nd.up91.module.exercise.ExerciseEngineTest;
import com.nd.up91.module.exercise.ExerciseManager;
import com.nd.up91.module.exercise.data.Paper;
import com.nd.up91.module.exercise.data.PaperStatus;
import com.nd.up91.module.exercise.view.ScoreActivity;
import com.nd.up91.module.exercise.view.PaperActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** Course 101's exercise row (第6讲 课后练习): its paper from the server, handed in through its footer, and reviewed. */
public class StudyExerciseTest extends LessonServerTest {

    @After
    public void tearDown() {
        // Runs after every test, so screens started through ExerciseEngineTest.launch in next do
        // not carry over into the following test.
        ExerciseEngineTest.destroyLaunched();
    }

    /**
     * Gives 2 s of main-looper time in total, 20 steps of 100 ms, plus about 400 ms of real time.
     * Delayed posts run, and work on other threads can post back to the main looper between steps.
     */
    static void idle() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                // The real sleep is what lets background threads progress; looper idling alone
                // only runs work that has already been posted.
                Thread.sleep(20);
            } catch (InterruptedException ignored) {
            }
        }
    }

    /** Taps the study page's row and returns the screen it started, once started. */
    static <T extends Activity> T openRow(CourseStudyActivity activity, int row, Class<T> screen) throws Exception {
        // A player dialog still open from an earlier row is finished before tapping, so the new
        // row starts its own screen.
        if (StudyPageDocumentTest.dialog(activity) != null) {
            StudyPageDocumentTest.dialog(activity).finish();
        }
        // The returned player is not used; the call matters only because it waits until the page
        // is in its study state.
        StudyPageDocumentTest.tap(activity, row);
        return next(screen);
    }

    /** The screen the app started last, once started and its data loaded. */
    static <T extends Activity> T next(Class<T> screen) throws Exception {
        // peekNextStartedActivity does not consume the intent, so it is still there for
        // ExerciseEngineTest.launch to build the screen from.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        T activity = ExerciseEngineTest.launch(screen);
        idle();
        return activity;
    }

    /**
     * Wifi is set first so the study page loads course 101 and its chapters from the server.
     */
    static CourseStudyActivity studyPage() throws Exception {
        StudyPageDocumentTest.network(RuntimeEnvironment.getApplication(), ConnectivityManager.TYPE_WIFI);
        return StudyPageDocumentTest.openStudyPage(101);
    }

    static void tap(View elasticView) {
        // Only an ACTION_UP is dispatched, at point (1,1) with down and event times 0. The view
        // reacts to the release itself rather than to a performClick.
        elasticView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
    }

    /**
     * Every DialogFragment in the activity's manager gets the click, so each dialog showing must
     * contain the view id; otherwise findViewById returns null and performClick throws.
     */
    static void clickDialog(FragmentActivity activity, int id) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment) {
                ((DialogFragment) fragment).getDialog().findViewById(id).performClick();
            }
        }
        idle();
    }

    static ViewGroup footer(Activity paper) {
        // Its child 0 opens the answer card and child 1 starts the hand-in, as the tests below use
        // them.
        return (ViewGroup) paper.findViewById(R.id.ll_footer_front_content);
    }

    /** The question list of page i. */
    static ListView page(Activity paper, int i) {
        // Page i is made current and the looper idled first, so its fragment has a view before the
        // list is read from it.
        ViewPager pager = (ViewPager) paper.findViewById(R.id.vp_paper_body);
        pager.setCurrentItem(i);
        idle();
        return (ListView) ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(i).getView().findViewById(R.id.lv_paper_body);
    }

    /**
     * 5001 is answered "B" and 5002 "x" on the model, not through the views. The first test shows
     * that this grades 1 right, and that 5002 alone comes back as wrong.
     */
    private void answerAndHandIn(PaperActivity paperActivity) throws Exception {
        Paper paper = ExerciseManager.INSTANCE.getExerciseScene().getCurrentPaper();
        paper.getUserAnswerByQid(5001).setAnswer("B");
        paper.getUserAnswerByQid(5002).setAnswer("x");
        tap(footer(paperActivity).getChildAt(1));
        clickDialog(paperActivity, R.id.tv_right_button);
        // Hand-in is finished only once the server has stored exactly one answer record.
        waitFor(() -> server.getStore().list("exerciseAnswers").size() == 1);
    }

    @Test
    public void theFooterOpensTheAnswerCardAndHandsThePaperInThenTheWrongOnesAreReviewed() throws Exception {
        PaperActivity paperActivity = openRow(studyPage(), 8, PaperActivity.class);
        // Footer child 0 opens the answer card as a popup window, read here as the application's
        // latest one.
        tap(footer(paperActivity).getChildAt(0));
        GridView card = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.gv_card_list);
        // Each cell is built fresh with no convertView, and only the one tagged Integer 2 is
        // clicked; cells without tv_card_item are skipped.
        for (int i = 0; i < card.getAdapter().getCount(); i++) {
            View cell = card.getAdapter().getView(i, null, card).findViewById(R.id.tv_card_item);
            if (cell != null && Integer.valueOf(2).equals(cell.getTag())) {
                cell.performClick();
            }
        }
        idle();
        // Clicking cell 2 moves the pager to item 2.
        assertEquals(2, ((ViewPager) paperActivity.findViewById(R.id.vp_paper_body)).getCurrentItem());

        answerAndHandIn(paperActivity);
        // Of the two answers, 5001 "B" and 5002 "x", the server grades 1 right.
        assertEquals(1, server.getStore().list("exerciseAnswers").get(0).path("right").asInt());
        next(ScoreActivity.class).findViewById(R.id.tv_exercise_check_wrong).performClick();
        PaperActivity review = next(PaperActivity.class);
        // The review screen is started with the check-wrong status, shows a single page for the
        // one wrong question, and keeps 5002's answer "x".
        assertEquals(PaperStatus.CHECK_WRONG_PAPER, review.getIntent().getSerializableExtra("BkeyExerciseStatus"));
        assertEquals(1, ((ViewPager) review.findViewById(R.id.vp_paper_body)).getAdapter().getCount());
        assertEquals("x", ExerciseManager.INSTANCE.getExerciseScene().getCurrentPaper().getUserAnswerByQid(5002).getAnswer());
    }

    @Test
    public void theWrongOnesReviewShowsAWrongGroupQuestionWithItsSubAnswers() throws Exception {
        PaperActivity paperActivity = openRow(studyPage(), 8, PaperActivity.class);
        // Option 0 of the first sub-question of the group on page 2 is chosen through the view,
        // before the usual two answers are handed in.
        chooseInGroup(page(paperActivity, 2), 0);
        answerAndHandIn(paperActivity);
        next(ScoreActivity.class).findViewById(R.id.tv_exercise_check_wrong).performClick();
        next(PaperActivity.class);
        // In the wrong-ones review, sub-question 5004 still carries "A", the answer recorded for
        // option 0.
        assertEquals("A", ExerciseManager.INSTANCE.getExerciseScene().getCurrentPaper().getUserAnswerByQid(5004).getAnswer());
    }

    /** Taps option i of a group question's first sub-question. */
    static void chooseInGroup(ListView group, int i) {
        ((ViewGroup) group.getChildAt(group.getHeaderViewsCount()).findViewById(R.id.ll_question_option)).getChildAt(i).performClick();
        idle();
    }

    @Test
    public void checkAllShowsTheAnswersHandedInGraded() throws Exception {
        answerAndHandIn(openRow(studyPage(), 8, PaperActivity.class));
        next(ScoreActivity.class).findViewById(R.id.tv_exercise_check_all).performClick();
        PaperActivity review = next(PaperActivity.class);
        // Both answers set in answerAndHandIn count as done.
        assertEquals(2, ExerciseManager.INSTANCE.getExerciseScene().getCurrentPaper().getUserAnswerResult().getDoneCnt());
        // The explanation of the first question on page 0 is visible in the check-all review.
        assertEquals(View.VISIBLE, page(review, 0).getChildAt(0).findViewById(R.id.fl_question_explain).getVisibility());
        // The review footer keeps one child, unlike the two the answering footer has.
        assertEquals(1, footer(review).getChildCount());
    }

    @Test
    public void aGroupQuestionShowsItsSubQuestions() throws Exception {
        ListView group = page(openRow(studyPage(), 8, PaperActivity.class), 2);
        assertEquals("已知 f(x) = x²，回答下列问题。", ((TextView) group.findViewById(R.id.tv_question_body)).getText().toString());
        // Header views are subtracted, leaving the group's 2 sub-questions.
        assertEquals(2, group.getAdapter().getCount() - group.getHeaderViewsCount());
        assertTrue(texts(group).contains("f 是偶函数。"));
    }

    @Test
    public void theScoreStaysWhenTheScreenTurns() throws Exception {
        answerAndHandIn(openRow(studyPage(), 8, PaperActivity.class));
        // The score screen's intent is waited for and then consumed below rather than built by
        // next.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        ActivityController<ScoreActivity> score = Robolectric.buildActivity(ScoreActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().recreate();
        try {
            assertFalse(score.get().isFinishing());
            assertEquals("共3题", ((TextView) score.get().findViewById(R.id.tv_statistics_total)).getText().toString());
        } finally {
            // In finally, so the controller is destroyed even when an assertion fails.
            score.pause().stop().destroy();
        }
    }
}
