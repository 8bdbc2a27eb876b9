/*
 * Sends a DELETE with no body for the encoded session id. A null id targets the bare error-serials
 * path, and a refusal from the server surfaces as an IOException from ExerciseClient.
 */
package com.up91.android.exercise.action;

import com.nd.hy.android.hermes.frame.action.Action;
import com.up91.android.exercise.service.api.ExerciseClient;
import com.nd.hy.android.hermes.frame.action.None;

import static com.up91.android.exercise.action.Query.encode;

/** Closes a wrong-question review session. */
public class QuitErrorQuestionAction implements Action<None> {
    private final String serialId;

    public QuitErrorQuestionAction(String serialId) {
        this.serialId = serialId;
    }

    @Override
    public None execute() throws Exception {
        return ExerciseClient.call("DELETE", "/api/exercise/error-serials/" + encode(serialId), null, None.class);
    }
}
