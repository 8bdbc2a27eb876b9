/*
 * Reads the user's race state with a GET on the race's path, passing the course id as a query
 * value. Both ids are ints and need no encoding, and missing data yields null.
 */
package com.up91.android.exercise.action;

import com.nd.hy.android.hermes.frame.action.Action;
import com.up91.android.exercise.service.api.ExerciseClient;
import com.up91.android.exercise.service.model.UserRaceState;

/** The user's state in a race and when its statistics are ready. */
public class UserRaceStateRequest implements Action<UserRaceState> {
    private final int courseId;
    private final int raceId;

    public UserRaceStateRequest(int courseId, int raceId) {
        this.courseId = courseId;
        this.raceId = raceId;
    }

    @Override
    public UserRaceState execute() throws Exception {
        return ExerciseClient.get("/api/exercise/races/" + raceId + "/user-state?courseId=" + courseId, UserRaceState.class);
    }
}
