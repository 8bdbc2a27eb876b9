/*
 * Posts the answers, keyed by question id, to the encoded session path. Nothing is returned beyond
 * success.
 */
package com.up91.android.exercise.action;

import com.nd.hy.android.hermes.frame.action.Action;
import com.up91.android.exercise.service.api.ExerciseClient;
import com.nd.hy.android.hermes.frame.action.None;
import com.up91.android.exercise.service.model.request.BrushAnswer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import static com.up91.android.exercise.action.Query.encode;

/** Sends a brush session's answers and closes the session. */
public class SubmitAnswersRequest implements Action<None> {
    private final String serialId;
    private final Map<String, Object> body = new HashMap<>();

    public SubmitAnswersRequest(String serialId, HashMap<Integer, ArrayList<BrushAnswer>> answers) {
        this.serialId = serialId;
        // Jackson writes the Integer map keys as JSON field names, so question 12 becomes the key
        // "12" holding its list of answers.
        body.put("answers", answers);
    }

    @Override
    public None execute() throws Exception {
        return ExerciseClient.call("POST", "/api/exercise/brush/serials/" + encode(serialId) + "/answers", body, None.class);
    }
}
