package com.nd.android.lesson.view.evaluate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.nd.android.lesson.LessonServerTest;
import com.nd.android.lesson.R;
import com.nd.android.lesson.model.CourseEvaluate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * The evaluate screen's two pages: the form posts an evaluation (an empty one is refused) and
 * tells its host; the user's own evaluation shows, with the admin reply marked read.
 */
public class EvaluateTest extends LessonServerTest {

    /** Stands where CommentEditActivity holds the pages. */
    public static class Host extends AppCompatActivity implements CommentEditFragment.EvaluateListener {
        boolean evaluated;

        void show(Fragment page) {
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, page).commitNow();
        }

        @Override
        public void onEvaluateChanged(boolean isEvaluated, CourseEvaluate courseEvaluate) {
            evaluated = isEvaluated;
        }
    }

    private Host host;

    private Host open(Fragment page) {
        host = Robolectric.buildActivity(Host.class).setup().get();
        host.show(page);
        return host;
    }

    private String text(int id) {
        return ((TextView) host.findViewById(id)).getText().toString();
    }

    @Test
    public void writtenEvaluationIsStoredAndShownAsMine() throws Exception {
        open(CommentEditFragment.newInstance(103, false));
        host.findViewById(R.id.iv_star4).performClick();
        ((EditText) host.findViewById(R.id.et_course_evaluate)).setText("讲解细致，例题实用");
        host.findViewById(R.id.tv_header_right).performClick();
        waitFor(() -> host.evaluated);
        assertEquals(4, server.getStore().find("evaluations", "courseId", "103").path("score").asInt());

        host.show(MyEvaluateFragment.newInstance(103, null));
        waitFor(() -> text(R.id.tv_content).equals("讲解细致，例题实用"));
    }

    @Test
    public void textThatSanitisesToNothingIsRefused() throws Exception {
        open(CommentEditFragment.newInstance(103, false));
        ((EditText) host.findViewById(R.id.et_course_evaluate)).setText("<p> </p>");
        assertTrue(host.findViewById(R.id.tv_header_right).isEnabled());
        host.findViewById(R.id.tv_header_right).performClick();
        assertEquals("请输入评价内容", ShadowToast.getTextOfLatestToast());
        assertEquals(13, server.getStore().list("evaluations").size());
    }

    @Test
    public void adminReplyIsShownAndMarkedRead() throws Exception {
        open(MyEvaluateFragment.newInstance(102, null));
        JsonNode mine = server.getStore().find("evaluations", "id", "13");
        waitFor(() -> mine.path("explainReadStatus").asInt() == 1);
        assertEquals("管理员回复：感谢建议，下期增加证明讲解。", text(R.id.tv_reply_content));
    }
}
