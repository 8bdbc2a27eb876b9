package com.nd.hy.android.platform.course;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.up591.android.R;

import com.nd.android.lesson.view.study.StudyExerciseFragment;
import com.nd.hy.android.platform.course.view.model.PlatformCourseInfo;
import com.nd.hy.android.platform.course.view.model.PlatformResource;
import com.nd.hy.android.platform.course.view.model.ResourceType;
import com.nd.hy.android.platform.course.view.player.provider.ResourceProvider;
import com.nd.up91.module.exercise.ExerciseEngineTest;
import com.nd.up91.module.exercise.ExerciseManager;
import com.nd.up91.module.exercise.data.Paper;
import com.nd.up91.module.exercise.data.PaperStatus;
import com.nd.up91.module.exercise.view.ScoreActivity;
import com.nd.up91.module.exercise.view.PaperActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stubs.server.StandInServer;

/** An exercise resource's paper, asked of the server through the engine, and its answers sent back. */
@RunWith(RobolectricTestRunner.class)
public class StudyExerciseTest {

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

    static void idle() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException ignored) {
            }
        }
    }

    /** The resource's fragment, as the player shows it for an exercise or paper resource. */
    static void showInPlayer(ResourceType type, String id, String title) {
        PlatformResource resource = new PlatformResource();
        resource.setType(type);
        resource.setResourceId(id);
        resource.setTitle(title);
        Bundle args = new Bundle();
        args.putSerializable("exercise_provider", new ResourceProvider(null, new PlatformCourseInfo(), resource));
        StudyExerciseFragment fragment = new StudyExerciseFragment();
        fragment.setArguments(args);
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    @Test
    public void exerciseResourceOpensItsPaperAndSubmitsAnswers() {
        showInPlayer(ResourceType.EXERCISE, "4001", "Chapter 1 exercise");

        PaperActivity paperActivity = ExerciseEngineTest.launch(PaperActivity.class);
        idle();
        ViewPager pager = (ViewPager) paperActivity.findViewById(R.id.vp_paper_body);
        assertEquals(2, pager.getAdapter().getCount());
        Paper paper = ExerciseManager.INSTANCE.getExerciseScene().getCurrentPaper();
        paper.getUserAnswerByQid(5001).setAnswer("B");
        paper.getUserAnswerByQid(5002).setAnswer("x");
        ExerciseManager.INSTANCE.commitExerciseResult(paperActivity);
        idle();
        assertEquals(1, server.getStore().list("exerciseAnswers").get(0).path("right").asInt());

        ExerciseEngineTest.launch(ScoreActivity.class).findViewById(R.id.tv_exercise_check_wrong).performClick();
        PaperActivity review = ExerciseEngineTest.launch(PaperActivity.class);
        idle();
        assertEquals(PaperStatus.CHECK_WRONG_PAPER, review.getIntent().getSerializableExtra("BkeyExerciseStatus"));
        assertEquals(1, ((ViewPager) review.findViewById(R.id.vp_paper_body)).getAdapter().getCount());
        assertEquals("x", ExerciseManager.INSTANCE.getExerciseScene().getCurrentPaper().getUserAnswerByQid(5002).getAnswer());
    }
}
