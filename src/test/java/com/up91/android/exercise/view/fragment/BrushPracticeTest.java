/*
 * Runs brush practice of a catalog node against the test server. A test opens
 * BrushExerciseActivity with the node in its intent, answers question pages by tapping options,
 * and checks both the screen and the answer state the server stored for the user. After back, the
 * result dialog counts the answers, and its wrong-question entry opens a redo of the wrong ones.
 * page and choose are static so other tests in the package can use them.
 */
package com.up91.android.exercise.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.fasterxml.jackson.databind.JsonNode;
import com.up91.android.exercise.R;
import com.up91.android.exercise.service.model.AnswerSpreadData;
import com.up91.android.exercise.service.model.AnswerState;
import com.up91.android.exercise.service.model.question.SubQuestion;
import com.up91.android.exercise.view.activity.BrushExerciseActivity;
import com.up91.android.exercise.view.widget.OptionListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Brush practice over a catalog node: answering, checking, the result dialog and redoing. */
public class BrushPracticeTest extends ExerciseTestBase {

    private BrushExerciseActivity open(int catalogId) throws Exception {
        // The node is passed under ANSWER_SPREAD_DATA: bank 1, three questions counted, marked as
        // the last knowledge point; only the catalog id varies.
        AnswerSpreadData node = new AnswerSpreadData();
        node.setCatalogId(catalogId);
        node.setBankId(1);
        node.setTitle("Domain");
        node.setAnswerModle(1);
        node.setTotalCount(3);
        node.setLastKnowledge(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrushExerciseActivity.class)
                .putExtra("ANSWER_SPREAD_DATA", node);
        return start(BrushExerciseActivity.class, intent);
    }

    static <T extends BaseQuestionFragment> T page(android.support.v4.app.FragmentActivity activity, Class<T> type,
                                                   int questionId) throws Exception {
        // Polls until a page of the type for this question exists with its question loaded, since
        // currentQuestion is null until then.
        await(() -> {
            for (T p : fragments(activity, type)) {
                if (p.questionId == questionId && p.currentQuestion != null) {
                    return true;
                }
            }
            return false;
        });
        // await returns even when it gives up, so the page is searched again, and an
        // AssertionError is thrown if no page holds the question.
        for (T p : fragments(activity, type)) {
            if (p.questionId == questionId) {
                return p;
            }
        }
        throw new AssertionError("no page for question " + questionId);
    }

    /** Taps the option as the user does, on the question's option list. */
    static void choose(BaseQuestionFragment page, int option) throws Exception {
        // Option lists have item views only after layout, so the page is laid out first.
        layout(page.getView());
        for (OptionListView list : views(page.getView(), OptionListView.class)) {
            // Only lists tagged with a SubQuestion hold answer options; any other OptionListView
            // under the page is left alone.
            if (list.getTag() instanceof SubQuestion) {
                // The option index serves as both position and id.
                list.performItemClick(null, option, option);
            }
        }
        settle();
    }

    private JsonNode answerOf(String serial, int questionId) {
        // Jackson's path never returns null: a missing key gives a missing node, so has("state")
        // stays false until the server writes the answer under user 10001 and serial/questionId.
        return server.getStore().map("exerciseState").path("answers").path("10001").path(serial + "/" + questionId);
    }

    @Test
    public void checkRightAndWrongThenRedoTheWrongOneFromTheResult() throws Exception {
        BrushExerciseActivity activity = open(11);
        BrushQuestionFragment first = page(activity, BrushQuestionFragment.class, 1001);
        // Option 0 of question 1001 is wrong, so its state is WRONG, its explanation shows and the
        // server records WRONG.
        choose(first, 0);
        assertEquals(AnswerState.WRONG, first.currentQuestion.getUserAnswer().getAnswerState());
        assertEquals(View.VISIBLE, first.getView().findViewById(R.id.ll_sub_question_explanation).getVisibility());
        String serial = first.exerciseData.getSerialId();
        await(() -> answerOf(serial, 1001).has("state"));
        assertEquals("WRONG", answerOf(serial, 1001).path("state").asText());

        BrushQuestionFragment second = page(activity, BrushQuestionFragment.class, 1007);
        // Option 2 of question 1007 is right.
        choose(second, 2);
        assertEquals(AnswerState.RIGHT, second.currentQuestion.getUserAnswer().getAnswerState());
        await(() -> answerOf(serial, 1007).has("state"));

        // Back shows the result dialog, counting one right and one wrong.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settle();
        BrushResultFragmentDialog result = fragments(activity, BrushResultFragmentDialog.class).get(0);
        assertEquals("1", ((android.widget.TextView) result.getView().findViewById(R.id.tv_correct_answer)).getText().toString());
        assertEquals("1", ((android.widget.TextView) result.getView().findViewById(R.id.tv_error_answer)).getText().toString());
        // each number has its label before it
        int[][] labelled = {{R.id.tv_correct_answer, R.string.brush_label_right}, {R.id.tv_answer_time, R.string.brush_label_time},
                {R.id.tv_error_answer, R.string.brush_label_wrong}};
        for (int[] pair : labelled) {
            // Each label is the first child of the number view's parent.
            android.view.ViewGroup row = (android.view.ViewGroup) result.getView().findViewById(pair[0]).getParent();
            assertEquals(activity.getString(pair[1]), ((android.widget.TextView) row.getChildAt(0)).getText().toString());
        }

        // The wrong-question entry opens a redo of question 1001 that starts unanswered or with
        // its explanation hidden.
        result.getView().findViewById(R.id.rl_error_question).performClick();
        settle();
        CleanErrorQuestionFragment redo = page(activity, CleanErrorQuestionFragment.class, 1001);
        assertTrue(redo.currentQuestion.getUserAnswer().getAnswerState() == AnswerState.NONE
                || !redo.currentQuestion.getUserAnswer().isShowExplanation());
        choose(redo, 1);
        assertEquals(AnswerState.RIGHT, redo.currentQuestion.getUserAnswer().getAnswerState());
        // The redo updates the same server record from WRONG to RIGHT; the assert repeats the
        // check because await does not fail by itself.
        await(() -> "RIGHT".equals(answerOf(serial, 1001).path("state").asText()));
        assertEquals("RIGHT", answerOf(serial, 1001).path("state").asText());

        // back from the redo: the result dialog comes again, counting the redone answer right
        fragments(activity, CleanErrorQuestionDialog.class).get(0).getView().findViewById(R.id.ib_back).performClick();
        settle();
        BrushResultFragmentDialog again = fragments(activity, BrushResultFragmentDialog.class).get(0);
        // The answer redone right moves one from the wrong count to the right count, giving 2 and
        // 0.
        assertEquals("2", ((android.widget.TextView) again.getView().findViewById(R.id.tv_correct_answer)).getText().toString());
        assertEquals("0", ((android.widget.TextView) again.getView().findViewById(R.id.tv_error_answer)).getText().toString());
    }
}
