/*
 * Posts the question ids to the paper's subjective-check endpoint through ExerciseClient and
 * returns the server's boolean. If the reply has no data field, the result is null rather than
 * false.
 */
package com.up91.android.exercise.action;

import com.nd.hy.android.hermes.frame.action.Action;
import com.up91.android.exercise.service.api.ExerciseClient;

import java.util.ArrayList;

/** Asks whether the paper's subjective questions can be reviewed (their grading is over). */
public class CheckSubjectiveRequest implements Action<Boolean> {
    private final int raceId;
    private final ArrayList<Integer> questionIds;

    public CheckSubjectiveRequest(int raceId, ArrayList<Integer> questionIds) {
        this.raceId = raceId;
        this.questionIds = questionIds;
    }

    @Override
    public Boolean execute() throws Exception {
        // The id list travels as a JSON array body.
        return ExerciseClient.call("POST", "/api/exercise/papers/" + raceId + "/subjective-check", questionIds, Boolean.class);
    }
}
