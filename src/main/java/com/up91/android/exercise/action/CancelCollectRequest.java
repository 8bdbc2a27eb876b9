/*
 * Posts the question id list as the request body and returns the server's Boolean result.
 */
package com.up91.android.exercise.action;

import com.nd.hy.android.hermes.frame.action.Action;
import com.up91.android.exercise.service.api.ExerciseClient;

import java.util.ArrayList;

/** Takes questions out of the favourites. */
public class CancelCollectRequest implements Action<Boolean> {
    private final ArrayList<Integer> questionIds;

    /**
     * The list is stored as given, so changes made to it before execute are sent.
     */
    public CancelCollectRequest(ArrayList<Integer> questionIds) {
        this.questionIds = questionIds;
    }

    @Override
    public Boolean execute() throws Exception {
        return ExerciseClient.call("POST", "/api/exercise/favourites/cancel", questionIds, Boolean.class);
    }
}
