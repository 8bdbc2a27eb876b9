/*
 * Reads the review session with a GET whose query carries the numeric type and catalog id. Both
 * are ints, so they are appended without encoding. The envelope's data becomes a
 * RequestErrorQuestion, or null when the data is absent.
 */
package com.up91.android.exercise.action;

import com.nd.hy.android.hermes.frame.action.Action;
import com.up91.android.exercise.service.api.ExerciseClient;
import com.up91.android.exercise.service.model.request.RequestErrorQuestion;

/** Opens a review session over the wrong questions of a catalog node. */
public class GetErrorQuestionAction implements Action<RequestErrorQuestion> {
    private final int type;
    private final int catalogId;

    public GetErrorQuestionAction(int type, int catalogId) {
        this.type = type;
        this.catalogId = catalogId;
    }

    @Override
    public RequestErrorQuestion execute() throws Exception {
        return ExerciseClient.get("/api/exercise/error-questions?type=" + type + "&catalogId=" + catalogId, RequestErrorQuestion.class);
    }
}
