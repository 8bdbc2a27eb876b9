/*
 * Sends a PUT to the question's path, which is taken from the id object, with that same object as
 * the JSON body, and returns the server's boolean. The id must not be null, because execute calls
 * getQuestionId on it.
 */
package com.up91.android.exercise.action;

import com.nd.hy.android.hermes.frame.action.Action;
import com.up91.android.exercise.service.api.ExerciseClient;
import com.up91.android.exercise.service.model.request.ErrorQuestionId;

/** Marks a wrong question as mastered (type 1) or not (type 0). */
public class ToggleErrorQuestionRequest implements Action<Boolean> {
    private final ErrorQuestionId id;

    public ToggleErrorQuestionRequest(ErrorQuestionId id) {
        this.id = id;
    }

    @Override
    public Boolean execute() throws Exception {
        return ExerciseClient.call("PUT", "/api/exercise/error-questions/" + id.getQuestionId(), id, Boolean.class);
    }
}
