/*
 * Tests the screens shown after a race or a smart practice. The race test answers and commits
 * through ExerciseLauncher and ExerciseActivity, then idles the main looper past the result
 * countdown. EvaluationResultActivity must then replace its waiting panel with the ability
 * analysis. The smart tests start SmartExerciseEvaluationResultActivity directly with a
 * SmartExerciseData and read its catalog rows and ad pages, following each ad click to the intent
 * it starts.
 */
package com.up91.android.exercise.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.nd.android.lesson.view.activity.CourseDetailActivity;
import com.nd.hy.android.hermes.assist.view.adactivty.AdvertisementActivity;
import com.up91.android.exercise.R;
import com.up91.android.exercise.customview.AdWebView;
import com.up91.android.exercise.service.model.RaceParam;
import com.up91.android.exercise.service.model.race.Race;
import com.up91.android.exercise.service.model.smart.SmartExerciseData;
import com.up91.android.exercise.view.activity.EvaluationResultActivity;
import com.up91.android.exercise.view.activity.ExerciseActivity;
import com.up91.android.exercise.view.activity.SmartExerciseEvaluationResultActivity;
import com.up91.android.exercise.view.exercise.ExerciseLauncher;
import com.up91.android.exercise.view.exercise.ExerciseType;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/** The race and smart practice results, and the ads they show. */
public class ResultScreensTest extends ExerciseTestBase {

    /**
     * Lays the tree out first so adapter views have their rows, then returns the text of every
     * TextView beneath the given root.
     */
    private static List<String> texts(View root) {
        layout(root);
        return views(root, TextView.class).stream().map(t -> t.getText().toString()).collect(Collectors.toList());
    }

    /**
     * Starts the smart result screen with its data nested twice: the SmartExerciseData goes into a
     * Bundle under SMART_EXERCISE_DATA, and that Bundle goes into the extra
     * EXERCISE_ACTIVITY_INTENT.
     */
    private SmartExerciseEvaluationResultActivity smartResult() throws Exception {
        SmartExerciseData data = new SmartExerciseData();
        data.setSerial("s1");
        Bundle bundle = new Bundle();
        bundle.putSerializable("SMART_EXERCISE_DATA", data);
        return start(SmartExerciseEvaluationResultActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                SmartExerciseEvaluationResultActivity.class).putExtra("EXERCISE_ACTIVITY_INTENT", bundle));
    }

    @Test
    public void committedRaceCountsDownToItsResultThenShowsTheAbilityAnalysis() throws Exception {
        Race race = new Race();
        race.setRaceId(301);
        race.setTitle("Weekly race");
        race.setCompletionSeconds(600000);
        ExerciseLauncher.start(Robolectric.setupActivity(FragmentActivity.class), ExerciseType.RACE_NORMAL_RESPONSE,
                new RaceParam(race, 0));
        ExerciseActivity answering = start(ExerciseActivity.class, next());
        // The race loads two pages, and only question 2001 is answered before the commit.
        await(() -> ((ViewPager) answering.findViewById(R.id.vp_exercise)).getAdapter().getCount() == 2);
        PaperRaceTest.choose(PaperRaceTest.page(answering, 2001), 1);
        answering.findViewById(R.id.tv_commit_exercise).performClick();
        settle();
        positive(answering, CommitDialogFragment.class);
        Intent resultScreen = next();
        assertEquals(EvaluationResultActivity.class.getName(), resultScreen.getComponent().getClassName());

        EvaluationResultActivity result = start(EvaluationResultActivity.class, resultScreen);
        // Right after the commit the result is not out yet: the waiting panel is visible and
        // tv_time shows the countdown.
        assertEquals(View.VISIBLE, result.findViewById(R.id.rl_not_finish).getVisibility());
        assertTrue(((TextView) result.findViewById(R.id.tv_time)).getText().toString().startsWith("00  :  0"));
        // Seventy idled seconds run that countdown out; the finished panel and the analysis
        // fragment then take the waiting panel's place.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(70));
        settle();
        assertEquals(View.GONE, result.findViewById(R.id.rl_not_finish).getVisibility());
        assertEquals(View.VISIBLE, result.findViewById(R.id.ll_race_finish).getVisibility());
        EvaluationAnalysysFragment analysis = fragments(result, EvaluationAnalysysFragment.class).get(0);
        RecyclerView rows = (RecyclerView) analysis.getView().findViewById(R.id.rv_knowledge_analysys);
        // counted from the committed answers: one of the two right, in the catalog of both
        assertTrue(texts(rows).contains("Domain"));
        assertEquals("1", ((TextView) rows.findViewById(R.id.tv_correct_count)).getText().toString());
        assertEquals("2", ((TextView) rows.findViewById(R.id.tv_total_subject_count)).getText().toString());
    }

    @Test
    public void smartResultShowsItsCatalogRows() throws Exception {
        SmartExerciseEvaluationResultActivity result = smartResult();
        RecyclerView rows = (RecyclerView) result.findViewById(R.id.rv_smart_result);
        await(() -> rows.getAdapter() != null);
        assertTrue(texts(rows).containsAll(Arrays.asList("Domain", "Sequences")));
    }

    @Test
    public void adOpensItsCourseOrItsWebPage() throws Exception {
        SmartExerciseEvaluationResultActivity result = smartResult();
        View screen = result.getWindow().getDecorView();
        // the slot has no ads of the app's own, so the display data shows: under the list, or as
        // its last row when the list reaches the buttons
        await(() -> texts(screen) != null && views(screen, AdWebView.class).stream().anyMatch(a -> a.getChildCount() == 2));
        AdWebView ads = views(screen, AdWebView.class).stream().filter(a -> a.getChildCount() == 2).findFirst().get();
        List<TextView> pages = views(ads, TextView.class);
        // The first ad page opens a course, so its intent must name CourseDetailActivity and carry
        // the course id.
        pages.get(0).performClick();
        settle();
        Intent course = next();
        assertEquals(CourseDetailActivity.class.getName(), course.getComponent().getClassName());
        assertEquals(104L, course.getLongExtra("COURSE_ID", 0));

        // The second ad page opens a web page in AdvertisementActivity and passes the address as
        // the url extra.
        pages.get(1).performClick();
        Intent page = next();
        assertEquals(AdvertisementActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://www.example.com/tips", page.getStringExtra("url"));
    }
}
