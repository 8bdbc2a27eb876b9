/*
 * Posts with no body to the like endpoint of one user's note on a question and returns the
 * server's integer result.
 */
package com.up91.android.exercise.action;

import com.nd.hy.android.hermes.frame.action.Action;
import com.up91.android.exercise.service.api.ExerciseClient;
import com.up91.android.exercise.service.model.RequestIntResult;

import static com.up91.android.exercise.action.Query.encode;

/** Likes another user's note on a question, or takes the like back (result 3 when toggled). */
public class NoteDiggRequest implements Action<RequestIntResult> {
    private final int courseId;
    private final String noteUserId;
    private final int questionId;

    public NoteDiggRequest(int courseId, String noteUserId, int questionId) {
        this.courseId = courseId;
        this.noteUserId = noteUserId;
        this.questionId = questionId;
    }

    @Override
    public RequestIntResult execute() throws Exception {
        // The note owner's id is URL-encoded as a path segment. The course and question ids are
        // ints, so they go into the path and query unencoded.
        return ExerciseClient.call("POST", "/api/exercise/questions/" + questionId + "/notes/" + encode(noteUserId)
                + "/digg?courseId=" + courseId, null, RequestIntResult.class);
    }
}
