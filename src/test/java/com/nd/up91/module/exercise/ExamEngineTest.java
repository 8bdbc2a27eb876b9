/*
 * Runs an exam through ExamManager from the info screen to entering, answering, time-up, the score
 * screen, continuing and checking. Host acts as the data strategy and the notify callback. It
 * answers every data request synchronously from one fixed paper and one question, and records the
 * paper statuses and notifications it receives. The view strategy is a dynamic proxy that
 * customises nothing. ExamManager is a singleton, so the scene and the notify callback are
 * registered before any exam activity is built. tearDown destroys launched activities so the next
 * test starts clean.
 */
package com.nd.up91.module.exercise;

import static com.nd.up91.module.exercise.ExerciseEngineTest.click;
import static com.nd.up91.module.exercise.ExerciseEngineTest.idle;
import static com.nd.up91.module.exercise.ExerciseEngineTest.launch;
import static com.nd.up91.module.exercise.ExerciseEngineTest.options;
import static com.nd.up91.module.exercise.ExerciseEngineTest.row;
import static com.nd.up91.module.exercise.ExerciseEngineTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.nd.hy.android.exercise.R;
import com.nd.hy.android.exercise.exam.ExamManager;
import com.nd.hy.android.exercise.exam.data.ExamPaper;
import com.nd.hy.android.exercise.exam.data.OnlineExamInfo;
import com.nd.hy.android.exercise.exam.data.ServerTime;
import com.nd.hy.android.exercise.exam.strategy.IExamDataStrategy;
import com.nd.hy.android.exercise.exam.strategy.IExamViewStrategy;
import com.nd.hy.android.exercise.exam.view.ExamInfoActivity;
import com.nd.hy.android.exercise.exam.view.ExamPaperActivity;
import com.nd.up91.module.exercise.data.NotifyStatus;
import com.nd.up91.module.exercise.data.Paper;
import com.nd.up91.module.exercise.data.PaperStatus;
import com.nd.up91.module.exercise.data.Question;
import com.nd.up91.module.exercise.data.UserAnswer;
import com.nd.up91.module.exercise.view.ScoreActivity;
import com.nd.up91.module.exercise.view.callback.ExerciseCallback;
import com.nd.up91.module.exercise.view.callback.NotifyCallback;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** The exam engine through ExamManager with a small host policy. */
@RunWith(RobolectricTestRunner.class)
public class ExamEngineTest {

    /** A test host: an exam open for the hour around now, with one choice question. */
    static class Host implements IExamDataStrategy, NotifyCallback {
        ExamPaper paper = new ExamPaper("e1", "Exam", Arrays.asList(1), null);
        Question question = new Question(1, 1, "1+1=?", Arrays.asList("1", "2"), new UserAnswer(1, "B"), "two");
        List<NotifyStatus> notified = new ArrayList<>();
        /**
         * Stays -1 until the engine calls setPaperStatus, so the 0 and 2 asserted in the test both
         * come from the engine.
         */
        int status = -1;

        @Override
        public void getExaminfo(Bundle bundle, ExerciseCallback<OnlineExamInfo> callback) {
            // The exam window runs from an hour before now to an hour after, written as
            // /Date(ms+0800)/ strings, so the exam is open when the test runs. The limit of 3600
            // seconds shows as 60 in tv_exam_time, and the pass score shows as 60 in
            // tv_score_threshold.
            long now = System.currentTimeMillis();
            OnlineExamInfo info = new OnlineExamInfo();
            // The target id is copied from the bundle's "target" extra, which the test puts in the
            // info activity's intent.
            info.setTargetId(bundle.getString("target"));
            info.setTitle("Final");
            info.setCanResitTimes(2);
            info.setPassScore(60);
            info.setLimitSeconds(3600);
            info.setMode(1);
            info.setBeginTime("/Date(" + (now - 3600000) + "+0800)/");
            info.setEndTime("/Date(" + (now + 3600000) + "+0800)/");
            callback.onSuccess(info);
        }

        public void getServiceTime(Bundle bundle, ExerciseCallback<ServerTime> callback) {
            ServerTime time = new ServerTime();
            // The server time is the current moment, which falls inside the window above.
            time.setNow(new Date());
            callback.onSuccess(time);
        }

        public void setPaperStatus(int status) {
            this.status = status;
        }

        public void getPaper(ExerciseCallback<ExamPaper> callback) {
            callback.onSuccess(paper);
        }

        public void getQuestionByQids(List<Integer> qids, ExerciseCallback<List<Question>> callback) {
            callback.onSuccess(Arrays.asList(question));
        }

        public void getQuestionByQid(int qid, ExerciseCallback<Question> callback) {
            callback.onSuccess(question);
        }

        /**
         * Never calls its callback, so nothing waits on a finish result in this test.
         */
        public <T> void finishExam(ExerciseCallback<T> callback) {
        }

        /**
         * Returning null gives the engine no stored answers to restore.
         */
        public List<UserAnswer> getExamAnswerFromDb(String paperId) {
            return null;
        }

        public void submitPaperResult(Paper paper, ExerciseCallback<Boolean> callback) {
            callback.onSuccess(true);
        }

        public void onNotify(NotifyStatus status, Bundle data) {
            notified.add(status);
        }
    }

    /** No view customisation: every hook answers null, false or 0. */
    private static IExamViewStrategy defaultViews() {
        // Every IExamViewStrategy method goes through the one handler, which picks its answer from
        // the method's return type.
        return (IExamViewStrategy) Proxy.newProxyInstance(IExamViewStrategy.class.getClassLoader(),
                new Class<?>[]{IExamViewStrategy.class}, (proxy, method, args) ->
                        method.getReturnType() == boolean.class ? false : method.getReturnType() == int.class ? 0 : null);
    }

    @After
    public void tearDown() {
        ExerciseEngineTest.destroyLaunched();
    }

    @Test
    public void infoStartAnswerTimeUpAndReopen() {
        Application app = RuntimeEnvironment.getApplication();
        // AppHolder is initialised with the application before the engine or any exam activity is
        // used.
        com.nd.hy.android.hermes.frame.base.AppHolder.init(app);
        Host host = new Host();
        ExamManager manager = ExamManager.getInstance();
        manager.setExamScene(host, defaultViews());
        manager.regiestStateNotify(host);

        ExamInfoActivity info = Robolectric.buildActivity(ExamInfoActivity.class,
                new Intent(app, ExamInfoActivity.class).putExtra("target", "course-1")).setup().get();
        idle();
        assertEquals("60 分钟", text(info, R.id.tv_exam_time));
        assertEquals("及格线：60 分", text(info, R.id.tv_score_threshold));
        TextView enter = (TextView) info.findViewById(R.id.tv_enter_exam);
        assertEquals(app.getString(R.string.exam_enter_exam), enter.getText().toString());
        // Entering the exam is expected to set paper status 0 through the host.
        enter.performClick();
        assertEquals(0, host.status);

        ExamPaperActivity exam = launch(ExamPaperActivity.class);
        // Clicking the second option of the first question's row records answer "B" in the host's
        // paper and triggers a PAPER_REPLY_ANSWER notification.
        options(row(exam, 0)).getChildAt(1).performClick();
        assertEquals("B", host.paper.getUserAnswerByQid(1).getAnswer());
        assertTrue(host.notified.contains(NotifyStatus.PAPER_REPLY_ANSWER));

        // The time-up dialog's left button ends the exam. The activity must then be finishing, and
        // the score screen that opens counts the paper's one question.
        manager.showExamTimeupDialog(exam);
        idle();
        click(exam, null, R.id.tv_left_button);
        assertTrue(exam.isFinishing());
        assertEquals("共1题", text(launch(ScoreActivity.class), R.id.tv_statistics_total));

        // continueExam must return true and start the paper activity with CONTINUE_PAPER.
        // checkExam must return true, set host status 2 and start the paper activity with
        // CHECK_PAPER.
        assertTrue(manager.continueExam(app));
        assertEquals(PaperStatus.CONTINUE_PAPER, launch(ExamPaperActivity.class).getIntent().getSerializableExtra("BkeyExerciseStatus"));
        assertTrue(manager.checkExam(app));
        assertEquals(2, host.status);
        assertEquals(PaperStatus.CHECK_PAPER, launch(ExamPaperActivity.class).getIntent().getSerializableExtra("BkeyExerciseStatus"));
    }
}
