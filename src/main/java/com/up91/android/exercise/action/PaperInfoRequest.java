/*
 * Loads a paper with a GET whose query carries the response flag, a position and the explain flag.
 * String concatenation renders the booleans as "true" or "false".
 */
package com.up91.android.exercise.action;

import com.nd.hy.android.hermes.frame.action.Action;
import com.up91.android.exercise.service.api.ExerciseClient;
import com.up91.android.exercise.service.model.paper.PaperInfo;

/** A paper's questions and their full scores, for answering or reviewing it. */
public class PaperInfoRequest implements Action<PaperInfo> {
    private final int raceId;
    private final boolean inResponse;
    private final int position;
    private final boolean explain;

    public PaperInfoRequest(int raceId, boolean inResponse, int position, boolean explain) {
        this.raceId = raceId;
        this.inResponse = inResponse;
        this.position = position;
        this.explain = explain;
    }

    @Override
    public PaperInfo execute() throws Exception {
        // All four values are primitives, so none needs URL encoding. A null data field in the
        // reply gives a null PaperInfo.
        return ExerciseClient.get("/api/exercise/papers/" + raceId + "/info?inResponse=" + inResponse
                + "&position=" + position + "&explain=" + explain, PaperInfo.class);
    }
}
