/*
 * Drives ExerciseManager's exercise flow under Robolectric, using a Host that supplies the paper
 * and questions through immediate callbacks and records every status the manager notifies. Each
 * test starts the flow through the singleton manager and takes the activity it asked for with
 * launch. It then works the screens through the paged question rows, the dialogs and the
 * answer-card popup. The main looper moves only when idle is called, so each tap or text change is
 * followed by idle before its effect is checked. Launched activities are destroyed after every
 * test, and setUp gives the manager a fresh Host each time because INSTANCE outlives a single
 * test.
 */
package com.nd.up91.module.exercise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.nd.hy.android.exercise.R;
import com.nd.hy.android.exercise.exercise.stratrgy.DefaultExerciseImpl;
import com.nd.up91.module.exercise.data.NotifyStatus;
import com.nd.up91.module.exercise.data.Paper;
import com.nd.up91.module.exercise.data.PaperStructure;
import com.nd.up91.module.exercise.data.Question;
import com.nd.up91.module.exercise.data.UserAnswer;
import com.nd.up91.module.exercise.view.DefaultExitConfirmDialog;
import com.nd.up91.module.exercise.view.DefaultSubmitConfirmDialog;
import com.nd.up91.module.exercise.view.PaperActivity;
import com.nd.up91.module.exercise.view.ScoreActivity;
import com.nd.up91.module.exercise.view.callback.ExerciseCallback;
import com.nd.up91.module.exercise.view.callback.NotifyCallback;
import com.nd.up91.module.exercise.view.widget.ElasticView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The exercise engine through ExerciseManager with a small host policy. */
@RunWith(RobolectricTestRunner.class)
public class ExerciseEngineTest {

    /** A test host: serves one paper of a choice, a fill-in and a short-answer question. */
    static class Host extends DefaultExerciseImpl implements NotifyCallback {
        /**
         * The one part lists all three question ids, so the paper screen pages through three
         * questions in this order: choice, fill-in, short answer.
         */
        Paper paper = new Paper("Paper", Arrays.asList(1, 2, 3),
                Arrays.asList(new PaperStructure("Part 1", Arrays.asList(1, 2, 3))));
        /**
         * Each question's UserAnswer holds the answer it is scored against. answerAll's B and
         * because match, but a|x does not match a|b, which gives the score screen's 2 right and 1
         * wrong.
         */
        List<Question> questions = Arrays.asList(
                new Question(1, 1, "1+1=?", Arrays.asList("1", "2", "3"), new UserAnswer(1, "B"), "two"),
                new Question(2, 4, "__ and __", null, new UserAnswer(2, "a|b"), "ab"),
                new Question(3, 5, "why?", null, new UserAnswer(3, "because"), "reason"));
        /**
         * Statuses in the order onNotify received them; last() reads the newest.
         */
        List<NotifyStatus> notified = new ArrayList<>();
        /**
         * Bundle of the most recent notification only; each onNotify overwrites it.
         */
        Bundle lastData;
        /**
         * Set by submitPaperResult, so a test can compare it with the exact paper the host served.
         */
        Paper submitted;

        public void getPaper(ExerciseCallback<Paper> callback) {
            // Callbacks are answered at once on the calling thread, so the data needs no looper
            // time to arrive.
            callback.onSuccess(paper);
        }

        public void getQuestionByQids(List<Integer> qids, ExerciseCallback<List<Question>> callback) {
            // The qids asked for are not looked at: all three questions come back whatever the
            // list holds.
            callback.onSuccess(questions);
        }

        public void getQuestionByQid(int qid, ExerciseCallback<Question> callback) {
            // Question ids 1 to 3 map to list positions 0 to 2; any other id throws
            // IndexOutOfBoundsException.
            callback.onSuccess(questions.get(qid - 1));
        }

        public void submitPaperResult(Paper paper, ExerciseCallback<Boolean> callback) {
            submitted = paper;
            // After this success the first test expects the paper screen to be finishing and a
            // score screen to be started.
            callback.onSuccess(true);
        }

        public void setPaperStatus(int status) {
        }

        /** A footer with a submit button. */
        @Override
        public List<ElasticView> getFooterFrontElasticViews(final FragmentActivity activity, Paper paper) {
            ElasticView submit = new ElasticView(activity, null);
            submit.setTitle("Submit");
            // The tap goes back to the manager, which, as the tests show, opens the submit confirm
            // dialog or only shows the nothing-answered toast.
            submit.setOnClickListener(v -> ExerciseManager.INSTANCE.showCommitExerciseDialog(activity));
            return Arrays.asList(submit);
        }

        public void onNotify(NotifyStatus status, Bundle data) {
            // Records both the status and its bundle, so assertions can inspect them afterwards.
            notified.add(status);
            lastData = data;
        }
    }

    /**
     * The Robolectric application, used as the Context to start exercises, read strings and find
     * the latest popup.
     */
    private final Application app = org.robolectric.RuntimeEnvironment.getApplication();
    private Host host;

    @Before
    public void setUp() {
        // A new Host per test, so answers, notifications and a submitted paper from an earlier
        // test do not carry over into the manager singleton.
        host = new Host();
        ExerciseManager.INSTANCE.setExerciseScene(host, host);
        // This registration is what fills notified; without it every status assertion would see an
        // empty list.
        ExerciseManager.INSTANCE.regiestStateNotify(host);
    }

    static void idle() {
        // Runs every main-looper task due within the next second of simulated time; tasks posted
        // further ahead stay queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Activities launched, destroyed after each test so that their broadcast receivers go too. */
    private static final List<ActivityController<?>> LAUNCHED = new ArrayList<>();

    @After
    public void tearDown() {
        // Destroys this test's screens so their broadcast receivers cannot react during the next
        // test.
        destroyLaunched();
    }

    public static void destroyLaunched() {
        for (ActivityController<?> controller : LAUNCHED) {
            // Already destroyed controllers are skipped, because driving a destroyed activity
            // through pause and stop again is not a valid lifecycle step.
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        // The list is static, so it must be emptied or the next test would destroy these
        // controllers a second time.
        LAUNCHED.clear();
    }

    /** Starts the activity the app asked for last, which must be of the type. */
    public static <T extends Activity> T launch(Class<T> type) {
        // Takes the oldest start request not yet consumed and removes it from the queue, so each
        // launch pairs with one startActivity by the app. With no request pending, the next line
        // throws NullPointerException.
        Intent intent = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() creates, starts, resumes and shows the activity with the manager's intent and
        // its extras.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        LAUNCHED.add(controller);
        // Lets the new screen's fragments and posted work finish before the caller searches its
        // views.
        idle();
        return controller.get();
    }

    /** The question row of page position in a paper screen. */
    static View row(FragmentActivity activity, int position) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_paper_body);
        // The page must become current and the looper must idle before its fragment has a view to
        // search.
        pager.setCurrentItem(position);
        idle();
        View page = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(position).getView();
        // The page's list holds the question as its first child, and that child is what is
        // returned.
        ViewGroup list = (ViewGroup) page.findViewById(R.id.lv_paper_body);
        return list.getChildAt(0);
    }

    static ViewGroup options(View row) {
        // Option area of a question row: the choices for the choice question, the blanks for the
        // fill-in one.
        return (ViewGroup) row.findViewById(R.id.ll_question_option);
    }

    private void answerAll(FragmentActivity activity) {
        // Second option of question 1, the one scored as B.
        options(row(activity, 0)).getChildAt(1).performClick();
        // Row 1 is the fill-in question; its two blanks get a and x, which the paper records as
        // a|x.
        ViewGroup blanks = options(row(activity, 1));
        ((TextView) blanks.getChildAt(0).findViewById(R.id.tv_option_content)).setText("a");
        ((TextView) blanks.getChildAt(1).findViewById(R.id.tv_option_content)).setText("x");
        idle();
        ((TextView) row(activity, 2).findViewById(R.id.et_question_result)).setText("because");
        idle();
    }

    /** Clicks a view of the dialog shown under tag (or of the only dialog, for a null tag). */
    static void click(FragmentActivity activity, String tag, int id) {
        for (Object fragment : activity.getSupportFragmentManager().getFragments()) {
            // A null tag matches every DialogFragment shown, so with several dialogs open, each
            // one gets the click.
            if (fragment instanceof DialogFragment && (tag == null || tag.equals(((DialogFragment) fragment).getTag()))) {
                ((DialogFragment) fragment).getDialog().findViewById(id).performClick();
            }
        }
        // Idles once after the loop so the clicks' effects run.
        idle();
    }

    @Test
    public void answerSubmitScoreThenReviewAndCheckWrong() {
        // startExercise returns true and only queues a start request; launch turns it into the
        // running screen.
        assertTrue(ExerciseManager.INSTANCE.startExercise(app));
        PaperActivity paperActivity = launch(PaperActivity.class);
        answerAll(paperActivity);
        // Answers are read from the host's own paper object, which shows the screen writes into
        // the paper the host served.
        assertEquals("B", host.paper.getUserAnswerByQid(1).getAnswer());
        assertEquals("a|x", host.paper.getUserAnswerByQid(2).getAnswer());
        assertTrue(host.notified.contains(NotifyStatus.PAPER_REPLY_ANSWER));

        ElasticView submit = (ElasticView) ((ViewGroup) paperActivity.findViewById(R.id.ll_footer_front_content)).getChildAt(0);
        assertEquals("Submit", ((TextView) submit.getChildAt(0)).getText().toString());
        // Sends a single ACTION_UP touch at (1,1) to the footer's submit view; its listener asks
        // the manager for the submit dialog.
        submit.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
        // The right button of the submit confirm dialog confirms, and submission then goes through
        // submitPaperResult.
        click(paperActivity, DefaultSubmitConfirmDialog.TAG, R.id.tv_right_button);
        assertEquals(host.paper, host.submitted);
        assertTrue(paperActivity.isFinishing());

        ScoreActivity score = launch(ScoreActivity.class);
        // Score screen counts: three questions, with the fill-in one wrong because of its second
        // blank.
        assertEquals("共3题", text(score, R.id.tv_statistics_total));
        assertEquals("做对：2", text(score, R.id.tv_statistics_right));
        assertEquals("做错：1", text(score, R.id.tv_statistics_error));
        assertEquals("未做：0", text(score, R.id.tv_statistics_undo));
        // 2 right of 3 is 66.7 percent; the asserted rate of 66 keeps only the whole part.
        assertEquals(66, host.paper.getUserAnswerResult().getRate());

        score.findViewById(R.id.tv_exercise_check_wrong).performClick();
        // Check-wrong opens no screen here; it reaches the host as a notification carrying the
        // paper under BkeyPaper.
        assertEquals(NotifyStatus.CHECK_WRONG_EXERCISE, last());
        assertEquals(host.paper, host.lastData.getSerializable("BkeyPaper"));

        score.findViewById(R.id.tv_exercise_check_all).performClick();
        // Check-all opens the paper screen again, this time in review.
        PaperActivity review = launch(PaperActivity.class);
        assertEquals(app.getString(R.string.score_check_all), text(review, R.id.tv_header_title));
        View fill = row(review, 1);
        // In review, the fill-in blank cannot be edited and the explanation shows.
        assertFalse(fill.findViewById(R.id.tv_option_content).isEnabled());
        // The second blank, answered x, has its background drawable at level 2.
        assertEquals(2, options(fill).getChildAt(1).getBackground().getLevel());
        assertEquals(View.VISIBLE, fill.findViewById(R.id.fl_question_explain).getVisibility());
        assertFalse(row(review, 2).findViewById(R.id.et_question_result).isEnabled());
        // Back in review finishes the screen at once, with no exit dialog.
        review.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(review.isFinishing());
    }

    @Test
    public void continueReopensWhereLeft() {
        // The host's paper is set to index 2, so continueExercise must open the pager there rather
        // than at 0.
        host.paper.setCurrentIndex(2);
        assertTrue(ExerciseManager.INSTANCE.continueExercise(app));
        PaperActivity activity = launch(PaperActivity.class);
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.vp_paper_body)).getCurrentItem());
    }

    @Test
    public void exitConfirmsOnlyWhenSomethingIsAnswered() {
        ExerciseManager.INSTANCE.startExercise(app);
        PaperActivity untouched = launch(PaperActivity.class);
        // With nothing answered, exiting finishes the screen without asking.
        ExerciseManager.INSTANCE.exitExercisePaper(untouched);
        idle();
        assertTrue(untouched.isFinishing());

        ExerciseManager.INSTANCE.startExercise(app);
        PaperActivity answered = launch(PaperActivity.class);
        // Tapping one choice is enough for back to ask for confirmation first.
        options(row(answered, 0)).getChildAt(0).performClick();
        answered.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        // The exit confirm dialog is showing, so the screen stays open until its right button is
        // clicked.
        assertFalse(answered.isFinishing());
        click(answered, DefaultExitConfirmDialog.TAG, R.id.tv_right_button);
        assertTrue(answered.isFinishing());
        assertEquals(NotifyStatus.PAPER_EXITED, last());
    }

    @Test
    public void submitWithNothingAnsweredOnlyTells() {
        ExerciseManager.INSTANCE.startExercise(app);
        PaperActivity activity = launch(PaperActivity.class);
        // No option has been touched, so the manager shows a toast and adds no submit dialog.
        ExerciseManager.INSTANCE.showCommitExerciseDialog(activity);
        idle();
        assertEquals(app.getString(R.string.confirm_submit_content_nodoned), ShadowToast.getTextOfLatestToast());
        assertEquals(null, activity.getSupportFragmentManager().findFragmentByTag(DefaultSubmitConfirmDialog.TAG));
    }

    @Test
    public void answerCardJumpsToQuestion() {
        ExerciseManager.INSTANCE.startExercise(app);
        PaperActivity activity = launch(PaperActivity.class);
        View anchor = activity.findViewById(R.id.fl_paper_header);
        // The answer card is a popup anchored on the header; the latest popup window gives its
        // content.
        ExerciseManager.INSTANCE.getExerciseCardPopupWindow(activity, anchor).show();
        idle();
        GridView grid = (GridView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.gv_card_list);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Each cell view is built straight from the adapter, and views without tv_card_item or
            // with another tag are passed over.
            View cell = grid.getAdapter().getView(i, null, grid).findViewById(R.id.tv_card_item);
            // Only the cell tagged 2 is clicked; the pager must then be at page 2, with
            // ANSWER_CARD_CLOSE reported.
            if (cell != null && Integer.valueOf(2).equals(cell.getTag())) {
                cell.performClick();
            }
        }
        idle();
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.vp_paper_body)).getCurrentItem());
        assertTrue(host.notified.contains(NotifyStatus.ANSWER_CARD_CLOSE));
    }

    private NotifyStatus last() {
        // Throws IndexOutOfBoundsException when nothing was notified.
        return host.notified.get(host.notified.size() - 1);
    }

    static String text(Activity activity, int id) {
        // Throws NullPointerException if the id is absent, and ClassCastException if the view is
        // not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
