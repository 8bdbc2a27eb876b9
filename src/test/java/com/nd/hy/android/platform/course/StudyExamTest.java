package com.nd.hy.android.platform.course;

import static com.nd.hy.android.platform.course.StudyExerciseTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.up591.android.R;

import com.nd.hy.android.exercise.exam.ExamManager;
import com.nd.hy.android.exercise.exam.view.ExamInfoActivity;
import com.nd.hy.android.exercise.exam.view.ExamPaperActivity;
import com.nd.hy.android.platform.course.view.model.ResourceType;
import com.nd.hy.android.platform.course.view.player.exercise.ExamImplProxy;
import com.nd.up91.module.exercise.ExerciseEngineTest;
import com.nd.up91.module.exercise.view.ScoreActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stubs.server.StandInServer;

/** A paper resource of a course opens its exam from the server through ExamImplProxy and the app's policy. */
@RunWith(RobolectricTestRunner.class)
public class StudyExamTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(0);
        com.nd.hy.android.hermes.frame.base.AppHolder.init(RuntimeEnvironment.getApplication());
        com.nd.hy.android.platform.course.view.CourseModule.init(RuntimeEnvironment.getApplication(),
                CourseDataTest.config(server.getBaseUrl()));
    }

    @After
    public void tearDown() {
        ExerciseEngineTest.destroyLaunched();
        server.stop();
    }

    /** The exam resource's fragment in the player opens the exam's info screen. */
    private ExamInfoActivity openExam() {
        StudyExerciseTest.showInPlayer(ResourceType.PAPER, "6001", "Midterm");
        return next(ExamInfoActivity.class);
    }

    private static <T extends Activity> T next(Class<T> type) {
        T activity = ExerciseEngineTest.launch(type);
        idle();
        return activity;
    }

    /** Taps option i of the first (choice) question. */
    private static void choose(ExamPaperActivity exam, int i) {
        ViewPager pager = (ViewPager) exam.findViewById(R.id.vp_paper_body);
        ViewGroup list = (ViewGroup) ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(0).getView().findViewById(R.id.lv_paper_body);
        ((ViewGroup) list.getChildAt(0).findViewById(R.id.ll_question_option)).getChildAt(i).performClick();
        idle();
    }

    private static void clickDialog(FragmentActivity activity, int id) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment) {
                ((DialogFragment) fragment).getDialog().findViewById(id).performClick();
            }
        }
        idle();
    }

    private static void tap(View elasticView) {
        elasticView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private String saved(String qid) {
        return server.getStore().map("examState").path("0").path("6001").path("saved").path(qid).asText();
    }

    @Test
    public void infoThenStartAnswerAndTimeUpShowsScore() {
        ExamInfoActivity info = openExam();
        assertEquals("30 分钟", text(info, R.id.tv_exam_time));
        assertEquals("及格线：60 分", text(info, R.id.tv_score_threshold));
        assertEquals(info.getString(R.string.exam_enter_exam), text(info, R.id.tv_enter_exam));
        info.findViewById(R.id.tv_enter_exam).performClick();

        ExamPaperActivity exam = next(ExamPaperActivity.class);
        choose(exam, 1);
        assertEquals("B", saved("5001"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1800));
        clickDialog(exam, R.id.tv_left_button);
        assertTrue(exam.isFinishing());
        assertEquals("共2题", text(next(ScoreActivity.class), R.id.tv_statistics_total));
    }

    @Test
    public void leftExamContinuesWithItsAnswersThenSubmitsAndReviews() {
        openExam().findViewById(R.id.tv_enter_exam).performClick();
        ExamPaperActivity exam = next(ExamPaperActivity.class);
        choose(exam, 1);
        exam.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        clickDialog(exam, R.id.tv_right_button);
        assertTrue(exam.isFinishing());
        ExerciseEngineTest.destroyLaunched();

        ExamInfoActivity info = openExam();
        assertEquals(info.getString(R.string.exam_go_on_examing), text(info, R.id.tv_enter_exam));
        info.findViewById(R.id.tv_enter_exam).performClick();
        ExamPaperActivity resumed = next(ExamPaperActivity.class);
        assertEquals("B", ExamManager.getInstance().getExamScene().getCurrentPaper().getUserAnswerByQid(5001).getAnswer());
        ViewGroup footer = (ViewGroup) resumed.findViewById(R.id.ll_footer_front_content);
        tap(footer.getChildAt(0));
        GridView card = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.gv_card_list);
        for (int i = 0; i < card.getAdapter().getCount(); i++) {
            View cell = card.getAdapter().getView(i, null, card).findViewById(R.id.tv_card_item);
            if (cell != null && Integer.valueOf(1).equals(cell.getTag())) {
                cell.performClick();
            }
        }
        idle();
        assertEquals(1, ((ViewPager) resumed.findViewById(R.id.vp_paper_body)).getCurrentItem());
        tap(footer.getChildAt(1));
        clickDialog(resumed, R.id.tv_right_button);
        assertEquals(50, server.getStore().map("examState").path("0").path("6001").path("lastScore").asInt());
        next(ScoreActivity.class);
        assertEquals("上次成绩 50 分，还可考 2 次", text(openExam(), R.id.tv_tittle_detail));

        assertTrue(ExamImplProxy.getInstance().checkExam(RuntimeEnvironment.getApplication()));
        ExamPaperActivity review = next(ExamPaperActivity.class);
        choose(review, 0);
        assertEquals("B", ExamManager.getInstance().getExamScene().getCurrentPaper().getUserAnswerByQid(5001).getAnswer());
    }
}
