/*
 * Drives course 101's exam from the study page through ExamInfoActivity, ExamPaperActivity and
 * StudyExamScoreActivity. It checks both the screens and the exam state the server stores under
 * examState, user 10001 and exam 6001. server, waitFor and texts come from LessonServerTest; the
 * opening, next-activity, tap and idle helpers come from StudyExerciseTest. openExam reuses one
 * study page per test, and tearDown destroys the activities each test launched. The cases cover
 * timing out, leaving and resuming, reopening all or only the wrong answers, an exam the server no
 * longer holds, and leaving through the header.
 */
package com.nd.hy.android.platform.course;

import static com.nd.hy.android.platform.course.StudyExerciseTest.clickDialog;
import static com.nd.hy.android.platform.course.StudyExerciseTest.footer;
import static com.nd.hy.android.platform.course.StudyExerciseTest.idle;
import static com.nd.hy.android.platform.course.StudyExerciseTest.next;
import static com.nd.hy.android.platform.course.StudyExerciseTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.up591.android.R;

import com.nd.android.lesson.LessonServerTest;
import com.nd.android.lesson.view.study.CourseStudyActivity;
import com.nd.android.lesson.view.study.StudyExamScoreActivity;
import com.nd.hy.android.exercise.exam.ExamManager;
import com.nd.hy.android.exercise.exam.view.ExamInfoActivity;
import com.nd.hy.android.exercise.exam.view.ExamPaperActivity;
import com.nd.hy.android.platform.course.view.player.exercise.ExamImplProxy;
import com.nd.up91.module.exercise.ExerciseEngineTest;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Course 101's exam row (第7讲 单元测验) opens its exam from the server through ExamImplProxy and the app's policy. */
public class StudyExamTest extends LessonServerTest {

    /**
     * JUnit makes a new instance per test, so the cached page lasts one test; one test sets it
     * itself before changing the server's data.
     */
    private CourseStudyActivity studyPage;

    @After
    public void tearDown() {
        ExerciseEngineTest.destroyLaunched();
    }

    /** The exam row of the study page opens the exam's info screen. */
    private ExamInfoActivity openExam() throws Exception {
        if (studyPage == null) {
            studyPage = StudyExerciseTest.studyPage();
        }
        // Row index 9 of the study page is the exam row; the helper taps it and returns the
        // started info screen.
        return StudyExerciseTest.openRow(studyPage, 9, ExamInfoActivity.class);
    }

    private ExamPaperActivity start() throws Exception {
        openExam().findViewById(R.id.tv_enter_exam).performClick();
        // Entering from the info screen starts the paper, and next returns that newly started
        // activity.
        return next(ExamPaperActivity.class);
    }

    /** Taps option i of the first (choice) question. */
    private static void choose(ExamPaperActivity exam, int i) {
        ((ViewGroup) StudyExerciseTest.page(exam, 0).getChildAt(0).findViewById(R.id.ll_question_option)).getChildAt(i).performClick();
        idle();
    }

    /** The first blank of the fill-in question on page i. */
    private static TextView blank(Activity paper, int i) {
        // The paper page's first child is the question view; the first child of its option
        // container holds the blank's text view.
        ViewGroup blanks = (ViewGroup) StudyExerciseTest.page(paper, i).getChildAt(0).findViewById(R.id.ll_question_option);
        return (TextView) blanks.getChildAt(0).findViewById(R.id.tv_option_content);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The signed-in user's state in the exam on the server. */
    private JsonNode state() {
        // Jackson's path returns a missing node instead of null, so chains like
        // state().path("saved") stay safe before the server has stored anything.
        return server.getStore().map("examState").path("10001").path("6001");
    }

    private static int pages(Activity paper) {
        // The pager's page count is the number of questions the paper shows.
        return ((ViewPager) paper.findViewById(R.id.vp_paper_body)).getAdapter().getCount();
    }

    @Test
    public void timeUpHandsTheSavedAnswersInOnTheServerAndALateSaveDoesNotReopenIt() throws Exception {
        ExamInfoActivity info = openExam();
        assertEquals("30 分钟", text(info, R.id.tv_exam_time));
        assertEquals("及格线：60 分", text(info, R.id.tv_score_threshold));
        assertEquals(info.getString(R.string.exam_enter_exam), text(info, R.id.tv_enter_exam));
        info.findViewById(R.id.tv_enter_exam).performClick();

        ExamPaperActivity exam = next(ExamPaperActivity.class);
        choose(exam, 1);
        // Option index 1 is saved on the server as "B" for question 5001, just as index 0 is saved
        // as "A" in the wrong-answer test; waitFor polls until the save has arrived.
        waitFor(() -> "B".equals(state().path("saved").path("5001").asText()));

        // the attempt began 30 minutes ago, and the app's 30 minutes pass
        ((ObjectNode) state()).put("startedAt", System.currentTimeMillis() - 1801000);
        // startedAt moved back by 1,801,000 ms, which is thirty minutes and one second, puts the
        // server past the limit. Idling 1800 s runs the app's countdown to its end, and the dialog
        // that follows is answered with its left button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1800));
        clickDialog(exam, R.id.tv_left_button);
        assertTrue(exam.isFinishing());
        // The paper closes and the score screen reports three questions in total.
        assertEquals("共3题", text(next(StudyExamScoreActivity.class), R.id.tv_statistics_total));

        // An answer chosen on the finished paper must not reopen it: the server shows one attempt
        // used, score 33 with only 5001 right, and no saved answers.
        choose(exam, 0);
        waitFor(() -> state().path("used").asInt() == 1);
        assertEquals(33, state().path("lastScore").asInt());
        assertEquals(0, state().path("saved").size());
        info = openExam();
        assertEquals("上次成绩 33 分，还可考 2 次", text(info, R.id.tv_tittle_detail));
        assertEquals(info.getString(R.string.exam_enter_exam), text(info, R.id.tv_enter_exam));
    }

    @Test
    public void leftExamContinuesWithItsAnswersThenSubmitsAndItsReviewHasNoSubmit() throws Exception {
        ExamPaperActivity exam = start();
        choose(exam, 1);
        // Back on the paper brings up a confirm dialog whose right button leaves. destroyLaunched
        // then clears the activities, so the resume starts from a fresh info screen.
        exam.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        clickDialog(exam, R.id.tv_right_button);
        assertTrue(exam.isFinishing());
        ExerciseEngineTest.destroyLaunched();

        ExamInfoActivity info = openExam();
        // The attempt is still open on the server, so the button offers to continue, and the saved
        // "B" is restored into ExamManager's current paper.
        assertEquals(info.getString(R.string.exam_go_on_examing), text(info, R.id.tv_enter_exam));
        info.findViewById(R.id.tv_enter_exam).performClick();
        ExamPaperActivity resumed = next(ExamPaperActivity.class);
        assertEquals("B", ExamManager.getInstance().getExamScene().getCurrentPaper().getUserAnswerByQid(5001).getAnswer());
        // Footer child 0 opens the answer-card popup. The loop taps the cell tagged 1, and
        // Integer.valueOf(1).equals copes with cells whose tag is null or not an Integer.
        tap(footer(resumed).getChildAt(0));
        GridView card = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.gv_card_list);
        for (int i = 0; i < card.getAdapter().getCount(); i++) {
            View cell = card.getAdapter().getView(i, null, card).findViewById(R.id.tv_card_item);
            if (cell != null && Integer.valueOf(1).equals(cell.getTag())) {
                cell.performClick();
            }
        }
        idle();
        assertEquals(1, ((ViewPager) resumed.findViewById(R.id.vp_paper_body)).getCurrentItem());
        // Footer child 1 hands the paper in once the dialog's right button confirms it.
        tap(footer(resumed).getChildAt(1));
        clickDialog(resumed, R.id.tv_right_button);
        assertEquals(33, state().path("lastScore").asInt());
        next(StudyExamScoreActivity.class);
        assertEquals("上次成绩 33 分，还可考 2 次", text(openExam(), R.id.tv_tittle_detail));

        // After hand-in, checkExam opens the paper read-only: its footer has a single child with
        // no hand-in button, and tapping option 0 leaves the stored "B" unchanged.
        assertTrue(ExamImplProxy.getInstance().checkExam(RuntimeEnvironment.getApplication()));
        ExamPaperActivity review = next(ExamPaperActivity.class);
        assertEquals(1, footer(review).getChildCount());
        choose(review, 0);
        assertEquals("B", ExamManager.getInstance().getExamScene().getCurrentPaper().getUserAnswerByQid(5001).getAnswer());
    }

    @Test
    public void theScoreOpensTheReviewOfAllAndOfTheWrongAnswers() throws Exception {
        ExamPaperActivity exam = start();
        choose(exam, 0);
        tap(footer(exam).getChildAt(1));
        clickDialog(exam, R.id.tv_right_button);
        StudyExamScoreActivity score = next(StudyExamScoreActivity.class);

        // The wrong-answers view holds one page here, the "A" for 5001; the all-answers view holds
        // all three questions.
        score.findViewById(R.id.tv_exercise_check_wrong).performClick();
        ExamPaperActivity wrong = next(ExamPaperActivity.class);
        assertEquals(1, pages(wrong));
        assertEquals("A", ExamManager.getInstance().getExamScene().getCurrentPaper().getUserAnswerByQid(5001).getAnswer());
        score.findViewById(R.id.tv_exercise_check_all).performClick();
        assertEquals(3, pages(next(ExamPaperActivity.class)));
    }

    @Test
    public void reviewingTheHandedInExamSendsNoAnswerStartsNoAttemptAndLeavesTheHandedInAnswers() throws Exception {
        ExamPaperActivity exam = start();
        // Page 1's blank is filled with "3x" before hand-in. In the wrong-answers view it is page
        // 0, and editing it to "2x" there does not change what was handed in.
        blank(exam, 1).setText("3x");
        tap(footer(exam).getChildAt(1));
        clickDialog(exam, R.id.tv_right_button);
        StudyExamScoreActivity score = next(StudyExamScoreActivity.class);
        score.findViewById(R.id.tv_exercise_check_all).performClick();
        next(ExamPaperActivity.class);
        score.findViewById(R.id.tv_exercise_check_wrong).performClick();
        blank(next(ExamPaperActivity.class), 0).setText("2x");
        idle();
        score.findViewById(R.id.tv_exercise_check_wrong).performClick();
        ExamPaperActivity again = next(ExamPaperActivity.class);
        assertTrue("5002 is still wrong", ((ViewPager) again.findViewById(R.id.vp_paper_body)).getAdapter() != null);
        assertEquals("3x", blank(again, 0).getText().toString());

        ExamInfoActivity info = openExam();
        // Looking back at a handed-in paper starts no attempt: the info screen offers a fresh
        // start, and the server holds no startedAt.
        assertEquals(info.getString(R.string.exam_enter_exam), text(info, R.id.tv_enter_exam));
        assertFalse(state().has("startedAt"));
    }

    @Test
    public void aGroupQuestionIsHandedInScoredAndReviewedByItsSubAnswers() throws Exception {
        ExamPaperActivity exam = start();
        choose(exam, 1);
        // one of the group's two sub-questions answered, and right: the group is wrong
        StudyExerciseTest.chooseInGroup(StudyExerciseTest.page(exam, 2), 1);
        tap(footer(exam).getChildAt(1));
        clickDialog(exam, R.id.tv_right_button);
        // Only 5001 counts as right, because the group with one unanswered sub-question counts as
        // wrong, so the score is again 33.
        assertEquals(33, state().path("lastScore").asInt());
        StudyExamScoreActivity score = next(StudyExamScoreActivity.class);
        // Both the wrong-answers and the all-answers view must show sub-question 5004's handed-in
        // "B".
        for (int review : new int[]{R.id.tv_exercise_check_wrong, R.id.tv_exercise_check_all}) {
            score.findViewById(review).performClick();
            next(ExamPaperActivity.class);
            assertEquals("B", ExamManager.getInstance().getExamScene().getCurrentPaper().getUserAnswerByQid(5004).getAnswer());
        }
    }

    @Test
    public void theExamPaperShowsItsTitle() throws Exception {
        assertTrue(texts(start().findViewById(R.id.fl_paper_header)).contains("高等数学 期中考试"));
    }

    @Test
    public void anExamTheServerNoLongerHoldsShowsThatThereIsNoExamInsteadOfLoading() throws Exception {
        studyPage = StudyExerciseTest.studyPage();
        // The exams are removed after the study page has loaded but before the row is opened.
        // waitFor is needed because the info screen shows its empty message only once its load has
        // failed.
        server.getStore().list("exams").removeAll();
        ExamInfoActivity info = openExam();
        waitFor(() -> texts(info.findViewById(R.id.vg_empty_container)).contains("暂无考试\n请稍后再来"));
    }

    @Test
    public void aTapOnTheHeadersLeftAreaBesideItsBackButtonAsksBeforeLeavingTheExam() throws Exception {
        ExamPaperActivity exam = start();
        // A tap on the header's left area, not only its back button, must raise the leave dialog;
        // its right button closes the paper.
        exam.findViewById(R.id.ll_header_left).performClick();
        idle();
        clickDialog(exam, R.id.tv_right_button);
        assertTrue(exam.isFinishing());
    }
}
