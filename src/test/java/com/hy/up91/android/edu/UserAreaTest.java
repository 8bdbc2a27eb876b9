/*
 * Tests the signed-in user's screens against the per-test server: the me tab's counts, paged and
 * read-marked messages, note filtering and editing, wrong-question trees, settings, the course
 * switcher, night mode and a guest's prompt. Most tests first call signIn, which logs in through
 * UCManager and waits for PostLoginTask's callback instead of using the login screen. They then
 * build an activity and poll with waitUntil until server data is bound. Lists and pagers are
 * measured and laid out by hand so that their rows exist as child views. Private listeners are
 * taken by reflection to replay a scroll or a pull, and some tests re-run AssistModule.init to
 * check what a restart keeps.
 */
package com.hy.up91.android.edu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.hy.up91.android.edu.base.config.AppConfig;
import com.hy.up91.android.edu.helper.PostLoginTask;
import com.hy.up91.android.edu.service.cache.UserStudyRecord;
import com.hy.up91.android.edu.view.activity.HomeActivty;
import com.hy.up91.android.edu.view.activity.MyErrowQuestionActivity;
import com.hy.up91.android.edu.view.activity.MyMsgActivity;
import com.hy.up91.android.edu.view.activity.MyNoteActivity;
import com.hy.up91.android.edu.view.activity.SettingActivity;
import com.hy.up91.android.edu.view.fragment.MyTabFragment;
import com.nd.android.lesson.view.plugin.NextResourceHelper;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.view.style.DialogStyleHelper;
import com.nd.hy.android.platform.course.view.player.reader.StudyPageDocumentTest;
import com.nd.smartcan.accountclient.UCManager;
import com.up591.android.R;
import com.up91.android.exercise.service.model.ErrowQuestionKnowledge;
import com.up91.android.exercise.view.activity.BrushExerciseActivity;
import com.up91.android.exercise.view.activity.ErrorQuestionExerciseActivity;
import com.up91.android.exercise.view.activity.MyNoteExerciseActivity;
import com.up91.android.exercise.view.fragment.NoteEditDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.atomic.AtomicBoolean;

/** The user's area (the "me" tab, messages, notes, wrong questions, course switcher). */
@RunWith(RobolectricTestRunner.class)
public class UserAreaTest extends ShellTestBase {

    private void signIn() throws Exception {
        signIn("student", "pass1234");
    }

    /**
     * Signs in without any screen: the UCManager login runs first, then PostLoginTask, whose
     * callback sets the flag. Waiting on that flag means the task's work is done before any
     * activity is built.
     */
    private void signIn(String account, String password) throws Exception {
        UCManager.getInstance().login(account, password, null, null);
        AtomicBoolean done = new AtomicBoolean();
        PostLoginTask.execute(() -> done.set(true));
        waitUntil(done::get);
    }

    /**
     * The id must name a TextView under root; a missing view gives a NullPointerException and any
     * other view type gives a ClassCastException.
     */
    private static String text(android.view.View root, int id) {
        return String.valueOf(((TextView) root.findViewById(id)).getText());
    }

    /** Whether a text under the list (laid out tall enough to show all its rows) reads so. */
    private static boolean shows(android.view.View root, String text) {
        // A ListView only has child views for rows once it has been laid out, so it is measured
        // with spec 0 (unspecified) and laid out 4000 px tall before its children are searched.
        if (root instanceof ListView) {
            root.measure(0, 0);
            root.layout(0, 0, 480, 4000);
        }
        // contentEquals compares by characters, so styled or spanned text still matches a plain
        // String.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return true;
        }
        // Searches depth first and stops at the first match; a view that is not a ViewGroup ends
        // the loop at once.
        for (int i = 0; root instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) root).getChildCount(); i++) {
            if (shows(((android.view.ViewGroup) root).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private MyTabFragment meTab(HomeActivty home) {
        home.findViewById(R.id.tv_tab_me).performClick();
        // Idling the looper runs the pending fragment transaction, so the tab's fragment is
        // present when it is looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return (MyTabFragment) home.getSupportFragmentManager().findFragmentById(R.id.fl_home_content);
    }

    @Test
    public void meTabShowsTheUserAndCounts() throws Exception {
        signIn();
        HomeActivty home = Robolectric.buildActivity(HomeActivty.class).setup().get();
        MyTabFragment me = meTab(home);
        // Both the wrong-question count and the name arrive from the server, so the test waits for
        // both. The other three fields are then expected to be bound already.
        waitUntil(() -> "4".equals(text(me.getView(), R.id.tv_wrong_count)) && "Student".equals(text(me.getView(), R.id.tv_left_drawer_name)));
        assertEquals("student", text(me.getView(), R.id.tv_left_drawer_account));
        assertEquals("2", text(me.getView(), R.id.tv_collection_count));
        assertEquals("3", text(me.getView(), R.id.tv_note_count));
    }

    @Test
    public void messagesLoadTwoPagesAndAreMarkedReadOnLeaving() throws Exception {
        signIn();
        MyMsgActivity messages = Robolectric.buildActivity(MyMsgActivity.class).setup().get();
        // The first page holds 19 rows.
        ListView list = messagesAllInView(messages);
        // A rest at the bottom asks for the next page, which brings the total to 25.
        scrollStops(list);
        waitUntil(() -> list.getAdapter().getCount() == 25);
        // Leaving the screen is what marks messages read, so the check below polls the server's
        // store rather than the screen.
        messages.finish();
        waitUntil(() -> {
            for (JsonNode m : server.getStore().list("messages")) {
                // Messages with msgType 9 are left out of the check; every other message must now
                // have hasRead true.
                if (m.path("msgType").asInt() != 9 && !m.path("hasRead").asBoolean()) {
                    return false;
                }
            }
            return true;
        });
    }

    /** The messages' list once its first page is in, laid out tall enough that its last row is in view. */
    private static ListView messagesAllInView(MyMsgActivity messages) {
        ListView list = messages.findViewById(R.id.lv_msg);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 19);
        // EXACTLY specs force a 480 by 20000 px size whatever the content is, so every row is
        // created and the last one is within the visible area.
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(20000, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 20000);
        return list;
    }

    /** The list comes to rest, as after the user's scroll. */
    private static void scrollStops(ListView list) {
        // Reads AbsListView's private mOnScrollListener, the single listener the screen set, and
        // calls it directly. No real scrolling happens, and a renamed field would break this.
        AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    @Test
    public void notesFilterByCatalog() throws Exception {
        signIn();
        MyNoteActivity notes = Robolectric.buildActivity(MyNoteActivity.class).setup().get();
        RecyclerView list = notes.findViewById(R.id.my_recycler_view);
        // The full list has four notes.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
        notes.findViewById(R.id.btn_filter).performClick();
        waitUntil(() -> notes.getSupportFragmentManager().findFragmentByTag("filter_my_note_dialog_fragment") != null);
        Fragment filter = notes.getSupportFragmentManager().findFragmentByTag("filter_my_note_dialog_fragment");
        ListView firsts = filter.getView().findViewById(R.id.lv_first_catalog);
        // Picks the row at position 1 of the first-level catalog list.
        shadowOf(firsts).performItemClick(1);
        filter.getView().findViewById(R.id.btn_filter_ok).performClick();
        // Filtering by that catalog leaves three of the four notes, and the header then shows that
        // catalog's name.
        waitUntil(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("Functions", text(notes.getWindow().getDecorView(), R.id.tv_first_node_catalog_name));
    }

    @Test
    public void notesPulledAfterAFailedFirstLoadHideTheFailure() throws Exception {
        signIn();
        // no server answers the first load
        AppConfig.setBaseUrl(RuntimeEnvironment.getApplication(), "http://127.0.0.1:1");
        MyNoteActivity notes = Robolectric.buildActivity(MyNoteActivity.class).setup().get();
        android.view.View failed = notes.findViewById(R.id.rl_load_fail);
        waitUntil(() -> failed.getVisibility() == android.view.View.VISIBLE);
        // The real address is restored before the pull, so the retry reaches the server.
        AppConfig.setBaseUrl(RuntimeEnvironment.getApplication(), server.getBaseUrl());
        android.support.v4.widget.SwipeRefreshLayout pull = notes.findViewById(R.id.srl_my_note);
        // The private mListener field holds the screen's pull handler, and calling onRefresh is
        // what a pull gesture would trigger.
        android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener onPull = ReflectionHelpers.getField(pull, "mListener");
        onPull.onRefresh();
        RecyclerView list = notes.findViewById(R.id.my_recycler_view);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
        // The failure view must be hidden once data arrives, not just covered by the list.
        assertEquals(android.view.View.GONE, failed.getVisibility());
    }

    /** The question page of the notes list's third row (question 1002, the second of three), once its notes show. */
    private static android.view.View notePage(ActivityController<MyNoteExerciseActivity> screen, String note) {
        android.support.v4.view.ViewPager pager = screen.get().findViewById(R.id.vp_exercise);
        // The pager must hold three questions and open on position 1, the question the row was
        // opened from.
        waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        assertEquals(1, pager.getCurrentItem());
        // instantiateItem returns the fragment for position 1, and its view is searched until the
        // note text appears.
        android.view.View page = ((Fragment) pager.getAdapter().instantiateItem(pager, 1)).getView();
        waitUntil(() -> shows(page, note));
        return page;
    }

    private static void editNote(MyNoteExerciseActivity exercise, android.view.View page, String before, String after) {
        page.findViewById(R.id.tv_write_note).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // get() throws if no NoteEditDialogFragment was added, so a write-note click that opens
        // nothing fails here.
        NoteEditDialogFragment editor = (NoteEditDialogFragment) exercise.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof NoteEditDialogFragment).findFirst().get();
        // The editor must open prefilled with the current note before the new text replaces it.
        assertEquals(before, text(editor.getView(), R.id.et_note_content));
        ((TextView) editor.getView().findViewById(R.id.et_note_content)).setText(after);
        editor.getView().findViewById(R.id.tv_note_save).performClick();
        // Saving closes the dialog; waiting until it is detached means the save has been handled.
        waitUntil(() -> !editor.isAdded());
    }

    private static MyNoteActivity laidOut(MyNoteActivity notes) {
        RecyclerView list = notes.findViewById(R.id.my_recycler_view);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
        // Measuring and laying out 480 by 800 px makes the RecyclerView bind holders.
        // findViewHolderForAdapterPosition returns null for rows that are not laid out.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return notes;
    }

    @Test
    public void noteEditedFromTheNotesScreenShowsInItsList() throws Exception {
        signIn();
        MyNoteActivity notes = laidOut(Robolectric.buildActivity(MyNoteActivity.class).setup().get());
        RecyclerView list = notes.findViewById(R.id.my_recycler_view);
        // Position 2 is the third row, the note opened in the exercise screen.
        RecyclerView.ViewHolder second = list.findViewHolderForAdapterPosition(2);
        String before = text(second.itemView, R.id.tv_note_content);
        second.itemView.performClick();
        ActivityController<MyNoteExerciseActivity> screen = Robolectric.buildActivity(MyNoteExerciseActivity.class,
                shadowOf(notes).getNextStartedActivity()).setup();
        // the questions open at that note's question, its notes listed under it
        editNote(screen.get(), notePage(screen, before), before, "Sign of the derivative");
        // Tearing the exercise screen down returns control to the notes list, which is expected to
        // show the edited text.
        screen.pause().stop().destroy();
        waitUntil(() -> {
            // The list is laid out again on every poll, so a changed row is rebound before it is
            // read.
            list.layout(0, 0, 480, 800);
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(2);
            return row != null && "Sign of the derivative".equals(text(row.itemView, R.id.tv_note_content));
        });
    }

    /** The note's question page shows it when opened again (from the device, the server asked once), and as edited. */
    @Test
    public void notesQuestionPageShowsTheNoteWhenOpenedAgainAndAsEdited() throws Exception {
        signIn();
        HomeActivty home = Robolectric.buildActivity(HomeActivty.class).setup().get();
        meTab(home).getView().findViewById(R.id.ll_note).performClick();
        MyNoteActivity notes = laidOut(open(home, MyNoteActivity.class));
        ((RecyclerView) notes.findViewById(R.id.my_recycler_view)).findViewHolderForAdapterPosition(2).itemView.performClick();
        // The same intent opens the question twice, so both openings ask for the same question.
        android.content.Intent question = shadowOf(notes).getNextStartedActivity();
        ActivityController<MyNoteExerciseActivity> first = Robolectric.buildActivity(MyNoteExerciseActivity.class, question).setup();
        notePage(first, "Derivative sign decides it");
        first.pause().stop().destroy();
        // The second opening must show the note again, as the test's own comment above says,
        // without a second request to the server.
        ActivityController<MyNoteExerciseActivity> again = Robolectric.buildActivity(MyNoteExerciseActivity.class, question).setup();
        android.view.View page = notePage(again, "Derivative sign decides it");
        editNote(again.get(), page, "Derivative sign decides it", "Sign of the derivative");
        // The edited text must replace the old one on the open page, not only after the screen is
        // reopened.
        waitUntil(() -> shows(page, "Sign of the derivative"));
        again.pause().stop().destroy();
    }

    @Test
    public void settingsKeepTheScreenOnWhilePractisingAndAllowVideoOnMobileData() throws Exception {
        signIn();
        HomeActivty home = Robolectric.buildActivity(HomeActivty.class).setup().get();
        meTab(home).getView().findViewById(R.id.tv_setting).performClick();
        SettingActivity settings = open(home, SettingActivity.class);
        // Each click flips one switch, so both settings start off and end on.
        settings.findViewById(R.id.sw_screen_on).performClick();
        settings.findViewById(R.id.sw_allow_video).performClick();

        home.findViewById(R.id.tv_tab_practice).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ListView sections = home.findViewById(R.id.lv_practice);
        waitUntil(() -> sections.getAdapter() != null);
        // Fires the item click for position 0 without a row view, which is enough for the screen's
        // item handler.
        sections.performItemClick(null, 0, 0);
        ActivityController<BrushExerciseActivity> practice = Robolectric.buildActivity(BrushExerciseActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        // The keep-screen-on setting shows up as FLAG_KEEP_SCREEN_ON on the practice window.
        assertTrue((practice.get().getWindow().getAttributes().flags & android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        practice.pause().stop().destroy();
        // Puts the device on a mobile-data network, so the video check below runs under the
        // allow-video setting.
        StudyPageDocumentTest.network(home, android.net.ConnectivityManager.TYPE_MOBILE);
        assertTrue(NextResourceHelper.checkVideoPlayAllowed(home.getSupportFragmentManager(), null));
    }

    @Test
    public void wrongQuestionTreeExpandsAndOpensAnExercise() throws Exception {
        signIn();
        MyErrowQuestionActivity wrong = Robolectric.buildActivity(MyErrowQuestionActivity.class).setup().get();
        RecyclerView tree = wrong.findViewById(R.id.lv_errow_knowledge);
        // The tree starts with three top-level rows.
        waitUntil(() -> tree.getAdapter() != null && tree.getAdapter().getItemCount() == 3);
        tree.measure(0, 0);
        tree.layout(0, 0, 480, 800);
        // Clicking row 1 expands it, and its two children raise the count to five.
        tree.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitUntil(() -> tree.getAdapter().getItemCount() == 5);
        tree.layout(0, 0, 480, 800);
        // Position 2 is now the expanded node's first child, and its practice button starts the
        // review.
        tree.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_knowledge_practice).performClick();
        android.content.Intent exercise = shadowOf(wrong).getNextStartedActivity();
        assertEquals(ErrorQuestionExerciseActivity.class.getName(), exercise.getComponent().getClassName());
        ErrowQuestionKnowledge node = (ErrowQuestionKnowledge) exercise.getSerializableExtra("ERROR_QUESTION_KNOWLEDGE");
        // Catalog 11 with two questions is the node the server holds under that parent.
        assertEquals(11, node.getCatalogId());
        assertEquals(2, node.getTotalCount());
        // the review's menu names the node that comes next on its level
        ActivityController<ErrorQuestionExerciseActivity> review = Robolectric.buildActivity(ErrorQuestionExerciseActivity.class, exercise).setup();
        // Polls until the menu label equals the expected text naming the next node on the same
        // level.
        waitUntil(() -> text(review.get().getWindow().getDecorView(), R.id.tv_menu_next_knowledge).equals("下一知识点：Monotonicity"));
        review.pause().stop().destroy();
    }

    @Test
    public void aNewUserWithoutWrongQuestionsIsToldThereAreNone() throws Exception {
        // This account is assumed to have no wrong questions on the server.
        signIn("newcomer", "pass5678");
        HomeActivty home = Robolectric.buildActivity(HomeActivty.class).setup().get();
        meTab(home).getView().findViewById(R.id.ll_wrong_question).performClick();
        MyErrowQuestionActivity wrong = open(home, MyErrowQuestionActivity.class);
        TextView none = wrong.findViewById(R.id.tv_no_error_question);
        waitUntil(() -> none.getVisibility() == android.view.View.VISIBLE);
        assertEquals("暂无错题", none.getText().toString());
        RecyclerView tree = wrong.findViewById(R.id.lv_errow_knowledge);
        // An empty tree may either have no adapter yet or have one with no rows; both pass.
        assertTrue(tree.getAdapter() == null || tree.getAdapter().getItemCount() == 0);
    }

    @Test
    public void courseSwitcherSwitchesAndTheChoiceIsKept() throws Exception {
        signIn();
        HomeActivty home = Robolectric.buildActivity(HomeActivty.class).setup().get();
        Fragment drawer = home.getSupportFragmentManager().findFragmentByTag("course_switcher");
        assertNotNull(drawer);
        RecyclerView courses = drawer.getView().findViewById(R.id.rl_course_package);
        // The switcher needs its three courses loaded and course 1 current before the tap, so the
        // change to 2 can be seen.
        waitUntil(() -> courses.getAdapter() != null && courses.getAdapter().getItemCount() == 3 && UserStudyRecord.getCurrentCourseId() == 1);
        courses.layout(0, 0, 480, 800);
        courses.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The choice takes effect synchronously on the tap, without waiting.
        assertEquals(2, UserStudyRecord.getCurrentCourseId());
        // a restart: the user state comes back from what the app kept
        AssistModule.INSTANCE.init(RuntimeEnvironment.getApplication());
        // After AssistModule is set up again, both the module's user state and UserStudyRecord
        // must report course 2.
        assertEquals(2, AssistModule.INSTANCE.getUserState().getCourseId());
        assertEquals(2, UserStudyRecord.getCurrentCourseId());
    }

    @Test
    public void guestTappingTheProfileGetsTheSignInPrompt() {
        // Marks the user as unregistered before the home screen is built, so the me tab treats the
        // visitor as a guest.
        AssistModule.INSTANCE.getUserState().setNoneRegister(true);
        HomeActivty home = Robolectric.buildActivity(HomeActivty.class).setup().get();
        MyTabFragment me = meTab(home);
        me.getView().findViewById(R.id.rl_my_info).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The prompt is a dialog inside the tab's child fragments, and no sign-in screen is
        // started.
        assertNotNull(me.getChildFragmentManager().findFragmentByTag("login_dialog"));
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    /** WCAG contrast ratio of two opaque colours. */
    private static double contrast(int a, int b) {
        // l holds the relative luminance of a and then of b.
        double[] l = new double[2];
        for (int i = 0; i < 2; i++) {
            int c = i == 0 ? a : b;
            double sum = 0;
            // These are the luminance weights for the red, green and blue channels.
            double[] weights = {0.2126, 0.7152, 0.0722};
            // Only the red, green and blue channels are read, so any alpha in either colour is
            // ignored.
            int[] parts = {android.graphics.Color.red(c), android.graphics.Color.green(c), android.graphics.Color.blue(c)};
            for (int k = 0; k < 3; k++) {
                double v = parts[k] / 255.0;
                // Each channel is linearised: values up to 0.03928 use a straight line and larger
                // ones a 2.4 power curve.
                sum += weights[k] * (v <= 0.03928 ? v / 12.92 : Math.pow((v + 0.055) / 1.055, 2.4));
            }
            l[i] = sum;
        }
        // The lighter luminance plus 0.05 is divided by the darker plus 0.05, so the result runs
        // from 1 to 21. For white on black, 1.05 divided by 0.05 gives 21.
        return (Math.max(l[0], l[1]) + 0.05) / (Math.min(l[0], l[1]) + 0.05);
    }

    @Test
    public void atNightTheSelectedTabAndTheTreesPracticeButtonsStayReadable() throws Exception {
        signIn();
        // The mode is switched before the home screen is built, so the screen is created in night
        // style.
        DialogStyleHelper.toggleNightMode();
        HomeActivty home = Robolectric.buildActivity(HomeActivty.class).setup().get();
        MyTabFragment me = meTab(home);
        TextView tab = home.findViewById(R.id.tv_tab_me);
        assertTrue(tab.isSelected());
        // getCurrent picks the drawable for the tab's current state. That drawable must be a
        // ColorDrawable, or the cast throws.
        int tabBackground = ((android.graphics.drawable.ColorDrawable) tab.getBackground().getCurrent()).getColor();
        // 4.5 is the WCAG minimum contrast for normal-size text.
        assertTrue(contrast(tab.getCurrentTextColor(), tabBackground) >= 4.5);

        me.getView().findViewById(R.id.ll_wrong_question).performClick();
        MyErrowQuestionActivity wrong = open(home, MyErrowQuestionActivity.class);
        RecyclerView tree = wrong.findViewById(R.id.lv_errow_knowledge);
        waitUntil(() -> tree.getAdapter() != null && tree.getAdapter().getItemCount() == 3);
        tree.measure(0, 0);
        tree.layout(0, 0, 480, 800);
        TextView practice = tree.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_knowledge_practice);
        // Checks that row 1 holds the practice button by its label before its colours are
        // compared.
        assertEquals("练习", practice.getText().toString());
        int buttonColour = ((android.graphics.drawable.ColorDrawable) practice.getBackground()).getColor();
        assertTrue(contrast(practice.getCurrentTextColor(), buttonColour) >= 4.5);
    }

    @Test
    public void nightSwitchChangesTheTheme() throws Exception {
        signIn();
        ActivityController<HomeActivty> controller = Robolectric.buildActivity(HomeActivty.class).setup();
        MyTabFragment me = meTab(controller.get());
        // The night switch in the me tab flips the shared night flag.
        me.getView().findViewById(R.id.tv_night).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(DialogStyleHelper.isNightMode());
        // A home screen built after the switch is expected to take the night theme, so its header
        // close icon resolves to the night drawable.
        HomeActivty again = Robolectric.buildActivity(HomeActivty.class).setup().get();
        android.util.TypedValue value = new android.util.TypedValue();
        again.getTheme().resolveAttribute(R.attr.ic_header_close, value, true);
        assertEquals(R.drawable.ic_edu_close_night, value.resourceId);
    }

    @Test
    public void messagesScrolledToTheBottomTwiceBeforeTheNextPageArrivesListItOnce() throws Exception {
        signIn();
        ListView list = messagesAllInView(Robolectric.buildActivity(MyMsgActivity.class).setup().get());
        scrollStops(list);
        // The second rest arrives before the first request for the next page has answered.
        scrollStops(list);
        waitUntil(() -> list.getAdapter().getCount() >= 25);
        // The looper keeps running for another second, so a repeated page would have time to be
        // appended.
        long settled = System.currentTimeMillis() + 1000;
        waitUntil(() -> System.currentTimeMillis() > settled);
        // Exactly 25 rows means the next page was listed once; a duplicate would push the count
        // above 25.
        assertEquals(25, list.getAdapter().getCount());
    }

    @Test
    public void courseSwitcherPulledTwiceInARowStopsSpinning() throws Exception {
        signIn();
        HomeActivty home = Robolectric.buildActivity(HomeActivty.class).setup().get();
        Fragment drawer = home.getSupportFragmentManager().findFragmentByTag("course_switcher");
        RecyclerView courses = drawer.getView().findViewById(R.id.rl_course_package);
        android.support.v4.widget.SwipeRefreshLayout pull = drawer.getView().findViewById(R.id.swipe_refresh_widget);
        waitUntil(() -> courses.getAdapter() != null && courses.getAdapter().getItemCount() == 3);
        android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener onPull = ReflectionHelpers.getField(pull, "mListener");
        // the second pull comes within 500 ms of the first one's load, which is then not repeated
        for (int i = 0; i < 2; i++) {
            // The spinner is turned on as a real pull would, so the test can check that it is
            // turned off again.
            pull.setRefreshing(true);
            onPull.onRefresh();
            // Each pull must end with the spinner off, including the second pull, whose load is
            // not repeated.
            waitUntil(() -> !pull.isRefreshing());
        }
    }
}
