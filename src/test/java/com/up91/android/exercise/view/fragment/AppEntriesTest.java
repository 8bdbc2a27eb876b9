/*
 * Opens exercise screens from HomeActivty against the test server of ExerciseTestBase, signed in
 * as user 10001 on course 1, and follows each entry to the screen it leads to. Tests tap home
 * tabs, list rows and dialog buttons, take each started screen's intent from next() and build it
 * with start, and use await or settle to let the looper and server requests catch up. Some tests
 * first add rows to the server store, or start an exercise through ExerciseLauncher and leave it.
 * They then check what a home screen offers or keeps. Screens a test is done with are closed, so
 * later steps see only the screens they expect.
 */
package com.up91.android.exercise.view.fragment;

import static com.up91.android.exercise.view.fragment.BrushPracticeTest.choose;
import static com.up91.android.exercise.view.fragment.BrushPracticeTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.hy.up91.android.edu.view.activity.HomeActivty;
import com.hy.up91.android.edu.view.activity.MyCollectionActivity;
import com.hy.up91.android.edu.view.fragment.LeftDrawerFragment;
import com.hy.up91.android.edu.view.fragment.NotifyDialogFragment;
import com.nd.android.lesson.view.activity.CouponActivity;
import com.nd.android.lesson.view.pay.PayDialogFragment;
import com.nd.hy.android.hermes.assist.view.fragment.CommenNotifyDialog;
import com.up91.android.exercise.R;
import com.up91.android.exercise.service.model.RaceParam;
import com.up91.android.exercise.service.model.paper.Paper;
import com.up91.android.exercise.service.model.race.Race;
import com.up91.android.exercise.view.activity.BrushExerciseActivity;
import com.up91.android.exercise.view.activity.CollectExerciseActivity;
import com.up91.android.exercise.view.activity.ExerciseActivity;
import com.up91.android.exercise.view.activity.PaperExerciseActivity;
import com.up91.android.exercise.view.activity.SmartExerciseActivity;
import com.up91.android.exercise.view.activity.SmartExerciseEvaluationResultActivity;
import com.up91.android.exercise.view.exercise.ExerciseLauncher;
import com.up91.android.exercise.view.exercise.ExerciseType;
import com.up91.android.exercise.view.widget.TimerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The exercise screens opened from the home screen: its tabs and the unfinished-race offer. */
public class AppEntriesTest extends ExerciseTestBase {

    /**
     * Starts a fresh home screen and selects a tab by clicking its view; settle gives the tab's
     * content time to load.
     */
    private HomeActivty home(int tab) throws Exception {
        HomeActivty home = start(HomeActivty.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivty.class));
        home.findViewById(tab).performClick();
        settle();
        return home;
    }

    private static void back(android.app.Activity activity) {
        // Sends the back key straight to onKeyDown, as a hardware back press reaches the activity;
        // no up event follows.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    private CollectExerciseActivity collected() throws Exception {
        // Follows the user's path: me tab, collection entry, first catalog row, then the collected
        // practice. Each next() consumes the start request made by the click before it.
        HomeActivty home = home(R.id.tv_tab_me);
        home.findViewById(R.id.ll_collection).performClick();
        MyCollectionActivity catalogs = start(MyCollectionActivity.class, next());
        ListView rows = (ListView) catalogs.findViewById(R.id.lv_location);
        // The catalog list's adapter is set only once the catalogs have loaded, so a click before
        // that would find no row.
        await(() -> rows.getAdapter() != null);
        // Clicks the first row without a view, passing 0 as both position and id.
        rows.performItemClick(null, 0, 0);
        return start(CollectExerciseActivity.class, next());
    }

    @Test
    public void collectedPracticeFromTheMeTabResumesWhereItWasLeft() throws Exception {
        // Adds collected question 1007 under catalog 11 for user 10001 to the server store,
        // alongside question 1001, which the test answers, so the collected practice has a second
        // page.
        ObjectNode more = server.getStore().list("collections").addObject();
        more.put("uid", 10001);
        more.put("questionId", 1007);
        more.put("catalogId", 11);
        CollectExerciseActivity first = collected();
        // Answers question 1001 with option 1 before leaving.
        choose(page(first, CollectQuestionFragment.class, 1001), 1);
        back(first);
        // Back must finish the screen; close then destroys it, so the second visit starts from a
        // new activity.
        await(first::isFinishing);
        close(first);

        // Second visit: a new home screen, collection list and practice screen.
        ViewPager pager = (ViewPager) collected().findViewById(R.id.vp_exercise);
        await(() -> pager.getAdapter() != null);
        // The reopened pager is expected at index 1, not at the start.
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void practiceTabOpensTheSectionsBrushPractice() throws Exception {
        HomeActivty home = home(R.id.tv_tab_practice);
        ListView rows = (ListView) home.findViewById(R.id.lv_practice);
        await(() -> rows.getAdapter() != null);
        // The first row is the section named Domain.
        assertEquals("Domain", rows.getAdapter().getItem(0));
        rows.performItemClick(null, 0, 0);
        // The row click queued a BrushExerciseActivity start, and next() hands over its intent.
        BrushExerciseActivity brush = start(BrushExerciseActivity.class, next());
        BrushQuestionFragment question = page(brush, BrushQuestionFragment.class, 1001);
        // the section's questions with those of the catalog under it, as many as its total counts
        assertEquals(6, ((ViewPager) brush.findViewById(R.id.vp_exercise)).getAdapter().getCount());
        // After one answer, the menu shows the race_total_subject_count text filled in with 1.
        choose(question, 1);
        assertEquals(brush.getString(R.string.race_total_subject_count, "1"),
                ((TextView) brush.findViewById(R.id.tv_menu_correct_answer)).getText().toString());
    }

    /** The first section's brush practice from the practice tab, at the menu's 下一知识点. */
    private BrushExerciseActivity nextKnowledgeOfFirstSection(HomeActivty home) throws Exception {
        // Reuses the given home screen and only clicks its tab, so state such as the chosen course
        // stays.
        home.findViewById(R.id.tv_tab_practice).performClick();
        settle();
        ListView rows = (ListView) home.findViewById(R.id.lv_practice);
        await(() -> rows.getAdapter() != null);
        rows.performItemClick(null, 0, 0);
        BrushExerciseActivity brush = start(BrushExerciseActivity.class, next());
        // Waits for question 1001 to load before the next-knowledge press, so the press acts on a
        // ready session.
        page(brush, BrushQuestionFragment.class, 1001);
        brush.findViewById(R.id.tv_menu_next_knowledge).performClick();
        settle();
        return brush;
    }

    /** A bank not opened is previewed; at a node's end the offer leads to an order, paid by a coupon, that opens it. */
    @Test
    public void previewedBankIsOpenedByAPaidOrderAndPracticeGoesOn() throws Exception {
        // no course chosen yet: the course switcher opens at once; the user picks English
        HomeActivty home = start(HomeActivty.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivty.class));
        // The drawer fragment's course list, found through the activity's fragments, nested ones
        // included.
        RecyclerView courses = fragments(home, LeftDrawerFragment.class).get(0).getView().findViewById(R.id.rl_course_package);
        // All three courses must be listed before one is chosen.
        await(() -> courses.getAdapter() != null && courses.getAdapter().getItemCount() == 3);
        // A RecyclerView creates its view holders only when laid out; without this,
        // findViewHolderForAdapterPosition returns null.
        layout(courses);
        // Position 1 is the second course in the list.
        courses.findViewHolderForAdapterPosition(1).itemView.performClick();
        BrushExerciseActivity brush = nextKnowledgeOfFirstSection(home);
        // The offer is the OK button of the first notify dialog shown over the brush practice.
        TextView offer = fragments(brush, CommenNotifyDialog.class).get(0).getView().findViewById(R.id.btn_ok);
        assertEquals("开通题库：5.00元/年", offer.getText().toString());
        offer.performClick();
        settle();
        // Clicking the offer shows a pay dialog over the same brush activity.
        PayDialogFragment pay = fragments(brush, PayDialogFragment.class).get(0);
        pay.getView().findViewById(R.id.tv_pay_coupon).performClick();
        // The coupon entry starts the coupon screen. Its list must hold both coupons and have a
        // laid-out child before one can be tapped.
        RecyclerView coupons = (RecyclerView) start(CouponActivity.class, next()).findViewById(R.id.rv_coupon);
        await(() -> coupons.getAdapter().getItemCount() == 2 && coupons.getChildCount() > 0);
        // The first coupon is picked, then the pay dialog's pay button is clicked while the coupon
        // screen is still open.
        coupons.getChildAt(0).performClick();
        pay.getView().findViewById(R.id.btn_pay).performClick();
        // Success is a notify dialog whose upper title matches; dialogs that have no view yet are
        // skipped.
        await(() -> fragments(brush, CommenNotifyDialog.class).stream().anyMatch(d -> d.getView() != null
                && "题库开通成功".contentEquals(((TextView) d.getView().findViewById(R.id.tv_title_above)).getText())));
        // Once paid, the practice has moved on to the next knowledge node, titled Monotonicity.
        assertEquals("Monotonicity", ((TextView) brush.findViewById(R.id.tv_next_knowledge_title)).getText().toString());
        // the session's nodes still to come are opened too: the next 下一知识点 makes no offer
        int dialogs = fragments(brush, CommenNotifyDialog.class).size();
        brush.findViewById(R.id.tv_menu_next_knowledge).performClick();
        settle();
        assertEquals(dialogs, fragments(brush, CommenNotifyDialog.class).size());
        // Closing the brush screen leaves the home screen open for the second run.
        close(brush);

        // opened: the practice tab's nodes are no longer previews, so 下一知识点 goes straight on
        BrushExerciseActivity again = nextKnowledgeOfFirstSection(home);
        // The second run on the same home screen raises no notify dialog at all.
        assertTrue(fragments(again, CommenNotifyDialog.class).isEmpty());
        assertEquals("Monotonicity", ((TextView) again.findViewById(R.id.tv_next_knowledge_title)).getText().toString());
    }

    @Test
    public void practiceTabListsThePapersTheRaceAndSmartPractice() throws Exception {
        HomeActivty home = home(R.id.tv_tab_practice);
        ListView rows = (ListView) home.findViewById(R.id.lv_practice);
        // Waits for all seven rows, so positions 3, 5 and 6 point at loaded entries.
        await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 7);
        assertEquals("试卷：Mock paper", rows.getAdapter().getItem(3));
        assertEquals("竞赛：Weekly race", rows.getAdapter().getItem(5));
        // Row 3 starts the paper screen, with the paper under PAPER in the
        // EXERCISE_ACTIVITY_INTENT bundle.
        rows.performItemClick(null, 3, 3);
        Intent paper = next();
        assertEquals(PaperExerciseActivity.class.getName(), paper.getComponent().getClassName());
        // The bundled paper has id 201.
        assertEquals(201, ((Paper) paper.getBundleExtra("EXERCISE_ACTIVITY_INTENT").getSerializable("PAPER")).getPaperId());
        rows.performItemClick(null, 5, 5);
        // Row 5 starts an exercise whose bundle marks it as a normal race response for race 301.
        Bundle race = next().getBundleExtra("EXERCISE_ACTIVITY_INTENT");
        assertEquals(ExerciseType.RACE_NORMAL_RESPONSE, race.getSerializable("EXERCISE_TYPE"));
        assertEquals(301, ((RaceParam) race.getSerializable("EXERCISE_RACE_PARAM")).getRaceId());
        // Row 6 starts smart practice, and its screen is built and awaited until a question page
        // exists.
        rows.performItemClick(null, 6, 6);
        Intent smart = next();
        assertEquals(SmartExerciseActivity.class.getName(), smart.getComponent().getClassName());
        await(() -> fragments(start(SmartExerciseActivity.class, smart), BrushQuestionFragment.class).size() > 0);
    }

    /** Smart practice answered from the practice tab: its result counts what was answered. */
    @Test
    public void smartPracticeResultIsCountedFromTheAnswers() throws Exception {
        HomeActivty home = home(R.id.tv_tab_practice);
        ListView rows = (ListView) home.findViewById(R.id.lv_practice);
        await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 7);
        // Row 6 is smart practice, as in the test above.
        rows.performItemClick(null, 6, 6);
        SmartExerciseActivity smart = start(SmartExerciseActivity.class, next());
        choose(page(smart, BrushQuestionFragment.class, 1001), 1);
        // Leaving with back ends the practice, and the next started screen is the evaluation
        // result.
        back(smart);
        Intent result = next();
        assertEquals(SmartExerciseEvaluationResultActivity.class.getName(), result.getComponent().getClassName());
        RecyclerView statistics = (RecyclerView) start(SmartExerciseEvaluationResultActivity.class, result).findViewById(R.id.rv_smart_result);
        await(() -> statistics.getAdapter() != null);
        // Laid out so the adapter's rows exist as views that can be searched.
        layout(statistics);
        // One text of the result counts one right answer out of three, matching the single answer
        // given.
        assertTrue(views(statistics, TextView.class).stream().anyMatch(t -> "答对1题 / 共3题".contentEquals(t.getText())));
    }

    @Test
    public void unfinishedRaceIsOfferedAtHomeAndResumedWithItsTime() throws Exception {
        // A race for course 1 with id 301, the same id as the practice tab's race row.
        Race race = new Race();
        race.setCourseId(1);
        race.setRaceId(301);
        race.setTitle("Weekly race");
        race.setCompletionSeconds(600000);
        // Started from a bare FragmentActivity rather than from home, with 0 as RaceParam's second
        // argument.
        ExerciseLauncher.start(Robolectric.setupActivity(FragmentActivity.class), ExerciseType.RACE_NORMAL_RESPONSE,
                new RaceParam(race, 0));
        ExerciseActivity answering = start(ExerciseActivity.class, next());
        // The race counts as loaded once its pager holds two pages.
        await(() -> ((ViewPager) answering.findViewById(R.id.vp_exercise)).getAdapter().getCount() == 2);
        // 30 s of looper time pass while the race is open, so its timer uses up part of the race's
        // time.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // Back asks to hand in; confirming the commit dialog and closing the screen leave a race
        // that a new home screen then offers.
        back(answering);
        settle();
        positive(answering, CommitDialogFragment.class);
        close(answering);

        HomeActivty home = start(HomeActivty.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivty.class));
        // The new home screen offers the race in a notify dialog whose content names it.
        NotifyDialogFragment offer = fragments(home, NotifyDialogFragment.class).get(0);
        assertTrue(((TextView) offer.getView().findViewById(R.id.tv_content)).getText().toString().contains("Weekly race"));
        // Accepting starts the exercise again, this time as a race continue response.
        offer.getView().findViewById(R.id.tv_positive).performClick();
        Intent resume = next();
        assertEquals(ExerciseType.RACE_CONTINUE_RESPONSE,
                resume.getBundleExtra("EXERCISE_ACTIVITY_INTENT").getSerializable("EXERCISE_TYPE"));
        ExerciseActivity resumed = start(ExerciseActivity.class, resume);
        // The remaining time read from the timer must be above 500 and at most 570, so the time
        // spent before leaving has been taken off.
        long left = ((TimerView) resumed.findViewById(R.id.tv_timer)).getCountDownTime();
        assertTrue(left <= 570 && left > 500);
    }

    @Test
    public void paperLeftUnfinishedIsNotDroppedByTheHomeScreen() throws Exception {
        // A paper with id 202 and 600 completion seconds.
        com.up91.android.exercise.service.model.paper.Paper paper = new com.up91.android.exercise.service.model.paper.Paper();
        paper.setPaperId(202);
        paper.setCompletionSeconds(600);
        // ExerciseLauncher.launch with a paper starts PaperExerciseActivity, taken from the next
        // start request.
        ExerciseLauncher.launch(Robolectric.setupActivity(FragmentActivity.class), paper);
        com.up91.android.exercise.view.activity.PaperExerciseActivity answering =
                start(com.up91.android.exercise.view.activity.PaperExerciseActivity.class, next());
        // Left the same way as the race: back, commit dialog confirmed, screen destroyed.
        back(answering);
        settle();
        positive(answering, CommitDialogFragment.class);
        close(answering);

        // A home screen is shown and closed, the point at which it could clear the saved state.
        close(start(HomeActivty.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivty.class)));
        // The continue state for paper 202 must still be found in ExerciseCache after the home
        // screen has run.
        assertTrue(com.up91.android.exercise.service.cache.ExerciseCache.findRaceContinueState(202) != null);
    }
}
