/*
 * Posts brush answers grouped by integer key, together with catalog, type and bank ids, as one
 * request body built from a map, and returns the server's refreshed statistics.
 */
package com.up91.android.exercise.action;

import com.nd.hy.android.hermes.frame.action.Action;
import com.up91.android.exercise.service.api.ExerciseClient;
import com.up91.android.exercise.service.model.RefreshQuestion;
import com.up91.android.exercise.service.model.request.BrushAnswer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** Sends brush answers left over from an earlier session; answers the node statistics. */
public class BrushAnswerRequest implements Action<RefreshQuestion> {
    /**
     * Filled once in the constructor, so each execute sends the same content.
     */
    private final Map<String, Object> body = new HashMap<>();

    public BrushAnswerRequest(HashMap<Integer, ArrayList<BrushAnswer>> answers, int catalogId, int type, int bankId) {
        body.put("answers", answers);
        body.put("catalogId", catalogId);
        body.put("type", type);
        body.put("bankId", bankId);
    }

    @Override
    public RefreshQuestion execute() throws Exception {
        return ExerciseClient.call("POST", "/api/exercise/brush/answers", body, RefreshQuestion.class);
    }
}
