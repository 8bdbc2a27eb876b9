/*
 * Reads the integer question ids of a smart session as a list. The session string is URL-encoded
 * into the path, and the flag is appended as "true" or "false".
 */
package com.up91.android.exercise.action;

import com.nd.hy.android.hermes.frame.action.Action;
import com.up91.android.exercise.service.api.ExerciseClient;

import java.util.List;

import static com.up91.android.exercise.action.Query.encode;

/** The questions of a smart practice session, or only those answered wrong. */
public class SmartQuestionIdsRequest implements Action<List<Integer>> {
    private final String serial;
    private final boolean wrongOnly;

    public SmartQuestionIdsRequest(String serial, boolean wrongOnly) {
        this.serial = serial;
        this.wrongOnly = wrongOnly;
    }

    @Override
    public List<Integer> execute() throws Exception {
        // A null data field returns null, not an empty list, so callers must check for it.
        return ExerciseClient.call("GET", "/api/exercise/smart/" + encode(serial) + "/question-ids?wrong=" + wrongOnly, null,
                ExerciseClient.types().constructCollectionType(List.class, Integer.class));
    }
}
