package com.up91.android.exercise.view.fragment;

import static com.up91.android.exercise.view.fragment.BrushPracticeTest.choose;
import static com.up91.android.exercise.view.fragment.BrushPracticeTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.up91.android.exercise.R;
import com.up91.android.exercise.service.model.AnswerSpreadData;
import com.up91.android.exercise.service.model.AnswerState;
import com.up91.android.exercise.service.model.CollectCataloge;
import com.up91.android.exercise.service.model.ErrowQuestionKnowledge;
import com.up91.android.exercise.view.activity.BrushExerciseActivity;
import com.up91.android.exercise.view.activity.CollectExerciseActivity;
import com.up91.android.exercise.view.activity.ErrorQuestionExerciseActivity;
import com.up91.android.exercise.view.widget.CustomViewPager;
import com.up91.android.exercise.view.widget.TimerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Wrong-question review, favourites, notes, font size and the check of a written answer. */
public class PracticeScreensTest extends ExerciseTestBase {

    /**
     * Builds the intent a screen is started with, carrying the single Serializable extra under the
     * key that screen reads.
     */
    private static Intent intent(Class<?> screen, String key, java.io.Serializable value) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(key, value);
    }

    /**
     * Starts brush practice on one catalog of bank 1 with a total count of 3; the tests below use
     * catalog 11, where pager items 0 and 1 are questions 1001 and 1007, and catalog 21 for the
     * written question 1004.
     */
    private BrushExerciseActivity brush(int catalogId) throws Exception {
        AnswerSpreadData node = new AnswerSpreadData();
        node.setCatalogId(catalogId);
        node.setBankId(1);
        node.setAnswerModle(1);
        node.setTotalCount(3);
        node.setLastKnowledge(true);
        return start(BrushExerciseActivity.class, intent(BrushExerciseActivity.class, "ANSWER_SPREAD_DATA", node));
    }

    /**
     * Looks up a record in one stored list by its questionId, compared as a string; null means no
     * such record, which the favourite test polls for after cancelling.
     */
    private ObjectNode find(String list, int questionId) {
        return server.getStore().find(list, "questionId", String.valueOf(questionId));
    }

    /**
     * Sends a back key-down straight to onKeyDown, the same path a device key press takes.
     */
    private static void back(android.app.Activity activity) {
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void wrongQuestionAnsweredThenMarkedMasteredThenLeft() throws Exception {
        ErrowQuestionKnowledge node = new ErrowQuestionKnowledge();
        node.setCatalogId(11);
        node.setType(-1);
        node.setLastKnowledge(true);
        ErrorQuestionExerciseActivity activity = start(ErrorQuestionExerciseActivity.class,
                intent(ErrorQuestionExerciseActivity.class, "ERROR_QUESTION_KNOWLEDGE", node));
        ErrorQuestionFragment page = page(activity, ErrorQuestionFragment.class, 1001);
        // The question starts at error type 1; once it is answered right the type becomes 2 and
        // the mastered control is shown.
        assertEquals(1, page.currentQuestion.getErrorQuestionType());
        choose(page, 1);
        assertEquals(AnswerState.RIGHT, page.currentQuestion.getUserAnswer().getAnswerState());
        assertEquals(2, page.currentQuestion.getErrorQuestionType());
        View iWill = page.getView().findViewById(R.id.rl_question_is_ok);
        assertEquals(View.VISIBLE, iWill.getVisibility());
        // Marking the question mastered is saved to the server first, so the flag on the local
        // answer is checked only after the await and a settle.
        iWill.performClick();
        await(() -> find("wrongQuestions", 1001).path("mastered").asBoolean());
        settle();
        assertTrue(page.currentQuestion.getUserAnswer().isSetIWill());

        // Back finishes wrong-question review straight away, with no dialog to confirm.
        back(activity);
        await(activity::isFinishing);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void collectedPracticeResumesAfterTheLastAnsweredQuestion() throws Exception {
        // Adds a second favourite, question 1007, to catalog 11 for the same user, so the catalog
        // has a question after 1001 to resume at.
        ObjectNode more = server.getStore().list("collections").addObject();
        more.put("uid", 10001);
        more.put("questionId", 1007);
        more.put("catalogId", 11);
        CollectCataloge catalog = new CollectCataloge();
        catalog.setCatalogId(11);
        catalog.setLastKnowledge(true);
        CollectExerciseActivity first = start(CollectExerciseActivity.class, intent(CollectExerciseActivity.class, "collect_catalog", catalog));
        choose(page(first, CollectQuestionFragment.class, 1001), 1);
        back(first);
        await(first::isFinishing);

        // Reopening the same catalog must land on item 1, the question after 1001, which was
        // answered last time.
        CollectExerciseActivity again = start(CollectExerciseActivity.class, intent(CollectExerciseActivity.class, "collect_catalog", catalog));
        CustomViewPager pager = (CustomViewPager) again.findViewById(R.id.vp_exercise);
        await(() -> pager.getAdapter() != null);
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void favouriteAQuestionThenCancelIt() throws Exception {
        BrushExerciseActivity activity = brush(11);
        page(activity, BrushQuestionFragment.class, 1001);
        BrushQuestionExerciseFragment exercise = fragments(activity, BrushQuestionExerciseFragment.class).get(0);
        // Moving the pager to item 1 brings 1007 onto the current page, and the favourite button
        // acts on the current question.
        exercise.exercisePager.setCurrentItem(1);
        page(activity, BrushQuestionFragment.class, 1007);
        settle();
        activity.findViewById(R.id.ib_favourite).performClick();
        await(() -> find("collections", 1007) != null);
        assertEquals(0, find("collections", 1007).path("result").asInt());

        // The second tap cancels the favourite; the exercise fragment's item-click handler is then
        // called at position 4, and the record is expected to disappear from the store.
        activity.findViewById(R.id.ib_favourite).performClick();
        exercise.onItemClick(null, null, 4, 4);
        await(() -> find("collections", 1007) == null);
        assertNull(find("collections", 1007));
    }

    @Test
    public void writeANoteOnAQuestion() throws Exception {
        BrushExerciseActivity activity = brush(11);
        BrushQuestionFragment page = page(activity, BrushQuestionFragment.class, 1001);
        page.getView().findViewById(R.id.lv_question_body);
        // The page is laid out and every TextView walked to find the note link, so views created
        // by adapters are reached as well.
        BrushPracticeTest.layout(page.getView());
        BrushPracticeTest.views(page.getView(), TextView.class).stream()
                .filter(v -> v.getId() == R.id.tv_write_note).findFirst().get().performClick();
        settle();
        NoteEditDialogFragment editor = fragments(activity, NoteEditDialogFragment.class).get(0);
        ((EditText) editor.getView().findViewById(R.id.et_note_content)).setText("Watch the signs");
        // Saving stores the note under question 1001, and the same text must then appear on the
        // page.
        editor.getView().findViewById(R.id.tv_note_save).performClick();
        await(() -> "Watch the signs".equals(find("notes", 1001).path("content").asText()));
        settle();
        assertTrue(BrushPracticeTest.views(page.getView(), TextView.class).stream()
                .anyMatch(v -> "Watch the signs".contentEquals(v.getText())));
    }

    @Test
    public void fontSizeChoiceResizesTheQuestionTexts() throws Exception {
        BrushExerciseActivity activity = brush(11);
        page(activity, BrushQuestionFragment.class, 1001);
        TimerView timer = (TimerView) activity.findViewById(R.id.tv_timer);
        // The timer's text size is the measure used here: choosing the larger font must make it
        // grow.
        float before = timer.getTextSize();
        activity.findViewById(R.id.ib_wrong_alarm).performClick();
        // getDeclaredField sees only fields declared on the class it is called on, so the popup
        // field is looked up on BaseExerciseFragment and then read from the exercise fragment.
        java.lang.reflect.Field popup = BaseExerciseFragment.class.getDeclaredField("popupWindow");
        popup.setAccessible(true);
        View menu = ((android.widget.PopupWindow) popup.get(fragments(activity, BrushQuestionExerciseFragment.class).get(0))).getContentView();
        ((android.widget.ListView) menu.findViewById(R.id.lv_question_more)).performItemClick(null, 0, 0);
        settle();
        ((RadioButton) fragments(activity, ToggleFontSizeDialogFragment.class).get(0).getView()
                .findViewById(R.id.rb_font_size_2)).performClick();
        settle();
        assertTrue(timer.getTextSize() > before);
    }

    @Test
    public void writtenQuestionWithoutAnAnswerIsRefusedByTheCheck() throws Exception {
        BrushExerciseActivity activity = brush(21);
        BrushQuestionFragment page = page(activity, BrushQuestionFragment.class, 1004);
        // Submitting a written question with nothing typed is refused: no explanation is shown and
        // no entry is stored under exerciseState.answers for key 10001.
        page.submitButton.performClick();
        settle();
        assertFalse(page.currentQuestion.getUserAnswer().isShowExplanation());
        JsonNode answers = server.getStore().map("exerciseState").path("answers").path("10001");
        assertFalse(answers.fieldNames().hasNext());

        BrushPracticeTest.layout(page.getView());
        ((EditText) page.getView().findViewById(R.id.et_sub_question_answer)).setText("It has a limit.");
        // With text typed the answer is stored and the explanation shown, the sub-answer is scored
        // 60, and the submit button is no longer visible.
        page.submitButton.performClick();
        await(() -> answers.fieldNames().hasNext());
        assertTrue(page.currentQuestion.getUserAnswer().isShowExplanation());
        assertEquals(60f, page.currentQuestion.getUserAnswer().getSubUserAnswers().get(0).getScore(), 0);
        assertNotEquals(View.VISIBLE, page.submitButton.getVisibility());
    }
}
