/*
 * Asks the server for count notes on a question. When the reply holds a note list, that list
 * replaces the question's notes stored on the device before the result is returned.
 */
package com.up91.android.exercise.action;

import com.nd.hy.android.hermes.frame.action.Action;
import com.up91.android.exercise.service.api.ExerciseClient;
import com.up91.android.exercise.service.cache.ExerciseCache;
import com.up91.android.exercise.service.model.NoteListResult;

/** The notes of a question (the user's own and others'); they are kept on the device. */
public class NoteListRequest implements Action<NoteListResult> {
    private final int questionId;
    private final int count;

    public NoteListRequest(int questionId, int count) {
        this.questionId = questionId;
        this.count = count;
    }

    @Override
    public NoteListResult execute() throws Exception {
        NoteListResult result = ExerciseClient.get("/api/exercise/questions/" + questionId + "/notes?count=" + count, NoteListResult.class);
        // A null result or null list leaves the stored notes untouched. An empty list still
        // replaces them, which clears that question's stored notes.
        if (result != null && result.getNoteList() != null) {
            ExerciseCache.replaceNotes(questionId, result.getNoteList());
        }
        return result;
    }
}
