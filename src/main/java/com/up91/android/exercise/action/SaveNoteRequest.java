/*
 * Posts the note content with its course id. The note the server returns is then stored on the
 * device as the user's own.
 */
package com.up91.android.exercise.action;

import com.nd.hy.android.hermes.frame.action.Action;
import com.up91.android.exercise.service.api.ExerciseClient;
import com.up91.android.exercise.service.cache.ExerciseCache;
import com.up91.android.exercise.service.model.Note;

import java.util.HashMap;
import java.util.Map;

/** Writes (or rewrites) the user's note on a question; it is kept on the device. */
public class SaveNoteRequest implements Action<Note> {
    private final int questionId;
    private final Map<String, Object> body = new HashMap<>();

    public SaveNoteRequest(int courseId, int questionId, String content) {
        this.questionId = questionId;
        body.put("courseId", courseId);
        body.put("content", content);
    }

    @Override
    public Note execute() throws Exception {
        Note note = ExerciseClient.call("POST", "/api/exercise/questions/" + questionId + "/notes", body, Note.class);
        // This runs only after the post succeeds, because a failure throws first. The stored note
        // replaces the user's earlier note on that question.
        ExerciseCache.putNote(note);
        return note;
    }
}
