/*
 * Sends a DELETE with no body for the session id. The id is URL-encoded so a slash stays inside
 * one path segment, and a null id becomes an empty segment.
 */
package com.up91.android.exercise.action;

import com.nd.hy.android.hermes.frame.action.Action;
import com.up91.android.exercise.service.api.ExerciseClient;
import com.nd.hy.android.hermes.frame.action.None;

import static com.up91.android.exercise.action.Query.encode;

/** Closes a favourites practice session. */
public class FinishCollectSerialRequest implements Action<None> {
    private final String serialId;

    public FinishCollectSerialRequest(String serialId) {
        this.serialId = serialId;
    }

    @Override
    public None execute() throws Exception {
        return ExerciseClient.call("DELETE", "/api/exercise/collect-serials/" + encode(serialId), null, None.class);
    }
}
