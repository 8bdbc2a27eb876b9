/*
 * Covers the course evaluation form in CommentEditActivity against the seeded evaluations store.
 * The tests post a rating with text, refuse text that reduces to nothing, check that submit is
 * disabled while a post is in flight, mark an admin reply as read, and reach the form from the
 * study page. open goes through the activity's own static start helper from a throwaway host, so
 * the form receives the same intent the app builds. The activity field is then shared by text()
 * and each test's waits.
 */
package com.nd.android.lesson.view.evaluate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.nd.android.lesson.LessonServerTest;
import com.nd.android.lesson.R;
import com.nd.android.lesson.view.study.CourseStudyActivity;
import com.nd.hy.android.platform.course.view.player.reader.StudyPageDocumentTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The evaluate screen, which the study page always offers: the form posts an evaluation (an empty one is refused), then shows it as mine; an admin reply is marked read. */
public class EvaluateTest extends LessonServerTest {

    /**
     * Set by open or directly by a test; text() reads from whatever screen it currently holds.
     */
    private CommentEditActivity activity;

    private void open(int courseId) throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // start only records an intent on the host activity, and the next line builds the real
        // form from that recorded intent.
        CommentEditActivity.start(from, courseId, null);
        activity = Robolectric.buildActivity(CommentEditActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    private String text(int id) {
        TextView view = activity.findViewById(id);
        // Returns an empty string while the view is absent, so waitFor conditions can poll before
        // the content layout exists without a null pointer.
        return view == null ? "" : view.getText().toString();
    }

    @Test
    public void writtenEvaluationIsStoredAndShownAsMine() throws Exception {
        open(103);
        // The edit field exists only once the screen has finished loading, so taps made before
        // that would reach nothing.
        waitFor(() -> activity.findViewById(R.id.et_course_evaluate) != null);
        // Tapping the fourth star gives the score of 4 that is read back from the store below.
        activity.findViewById(R.id.iv_star4).performClick();
        ((EditText) activity.findViewById(R.id.et_course_evaluate)).setText("讲解细致，例题实用");
        // The header's right-hand text view acts as the submit button.
        activity.findViewById(R.id.tv_header_right).performClick();
        waitFor(() -> text(R.id.tv_content).equals("讲解细致，例题实用"));
        // path().asInt() gives 0 when the field is missing, so an evaluation stored without a
        // score fails the assertion rather than throwing.
        assertEquals(4, server.getStore().find("evaluations", "courseId", "103").path("score").asInt());
    }

    @Test
    public void theStudyPageOffersTheFormForAFirstEvaluation() throws Exception {
        CourseStudyActivity study = StudyPageDocumentTest.openStudyPage(101);
        // For course 101 the explain text is not shown on the study page before the form is
        // opened.
        assertFalse(study.findViewById(R.id.tv_explain).isShown());
        study.findViewById(R.id.btn_commit).performClick();
        activity = Robolectric.buildActivity(CommentEditActivity.class, shadowOf(study).getNextStartedActivity()).setup().get();
        waitFor(() -> activity.findViewById(R.id.et_course_evaluate) != null);
    }

    @Test
    public void textThatSanitisesToNothingIsRefused() throws Exception {
        open(103);
        waitFor(() -> activity.findViewById(R.id.et_course_evaluate) != null);
        ((EditText) activity.findViewById(R.id.et_course_evaluate)).setText("<p> </p>");
        // Submit stays enabled even though the markup holds only a space, so the refusal has to
        // come from the click itself.
        assertTrue(activity.findViewById(R.id.tv_header_right).isEnabled());
        activity.findViewById(R.id.tv_header_right).performClick();
        assertEquals("请输入评价内容", ShadowToast.getTextOfLatestToast());
        // 13 is the seeded number of evaluations, so the count proves that nothing was stored.
        assertEquals(13, server.getStore().list("evaluations").size());
    }

    @Test
    public void adminReplyIsShownAndMarkedRead() throws Exception {
        open(102);
        // The node is looked up once and then polled, so the wait relies on the store updating
        // this same node in place when the read request arrives.
        JsonNode mine = server.getStore().find("evaluations", "id", "13");
        waitFor(() -> mine.path("explainReadStatus").asInt() == 1);
        assertEquals("管理员回复：感谢建议，下期增加证明讲解。", text(R.id.tv_reply_content));
    }

    @Test
    public void submitIsDisabledWhileTheEvaluationIsPosted() throws Exception {
        open(103);
        waitFor(() -> activity.findViewById(R.id.et_course_evaluate) != null);
        activity.findViewById(R.id.iv_star4).performClick();
        ((EditText) activity.findViewById(R.id.et_course_evaluate)).setText("讲解细致，例题实用");
        activity.findViewById(R.id.tv_header_right).performClick();
        // Checked straight after the click, before the response is handled, so it sees the state
        // while the request is still in flight.
        assertFalse(activity.findViewById(R.id.tv_header_right).isEnabled());
        waitFor(() -> text(R.id.tv_content).equals("讲解细致，例题实用"));
    }
}
