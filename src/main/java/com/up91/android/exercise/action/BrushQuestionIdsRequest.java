/*
 * Asks for the question ids of a brush session with one GET, putting every parameter in the query
 * string.
 */
package com.up91.android.exercise.action;

import com.nd.hy.android.hermes.frame.action.Action;
import com.up91.android.exercise.service.api.ExerciseClient;
import com.up91.android.exercise.service.model.brush.BrushQuestionIds;

import static com.up91.android.exercise.action.Query.encode;

/** The questions of a brush session over the catalog node; an empty serial id opens a new session. */
public class BrushQuestionIdsRequest implements Action<BrushQuestionIds> {
    private final int catalogId;
    private final String serialId;
    private final int bankId;
    private final int mode;

    public BrushQuestionIdsRequest(int catalogId, String serialId, int bankId, int mode) {
        this.catalogId = catalogId;
        this.serialId = serialId;
        this.bankId = bankId;
        this.mode = mode;
    }

    @Override
    public BrushQuestionIds execute() throws Exception {
        // Only serialId goes through encode; the three ints print as plain digits.
        return ExerciseClient.get("/api/exercise/brush/question-ids?catalogId=" + catalogId + "&bankId=" + bankId
                + "&mode=" + mode + "&serialId=" + encode(serialId), BrushQuestionIds.class);
    }
}
