/*
 * Builds a JSON object body from the mark result, catalog id and progress record when it is
 * constructed, then posts it on execute. The reply's data is bound to ExerciseSerial.
 */
package com.up91.android.exercise.action;

import com.nd.hy.android.hermes.frame.action.Action;
import com.up91.android.exercise.service.api.ExerciseClient;
import com.up91.android.exercise.service.model.question.ExerciseSerial;
import com.up91.android.exercise.service.model.question.SpCollectQuestion;

import java.util.HashMap;
import java.util.Map;

/** Opens a practice session over the favourites of a catalog node and category, resuming after the progress sent. */
public class GetCollectSerialRequest implements Action<ExerciseSerial> {
    /**
     * The keys are the field names the server reads. HashMap accepts a null progress, so that key
     * is kept in the body even when it has no value.
     */
    private final Map<String, Object> body = new HashMap<>();

    public GetCollectSerialRequest(int markResult, int catalogId, SpCollectQuestion progress) {
        body.put("markResult", markResult);
        body.put("catalogId", catalogId);
        body.put("progress", progress);
    }

    @Override
    public ExerciseSerial execute() throws Exception {
        return ExerciseClient.call("POST", "/api/exercise/collect-serials", body, ExerciseSerial.class);
    }
}
