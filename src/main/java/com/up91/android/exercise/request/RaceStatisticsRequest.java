package com.up91.android.exercise.request;

import com.nd.hy.android.hermes.frame.action.Action;
import com.up91.android.exercise.service.api.ExerciseClient;
import com.up91.android.exercise.service.model.race.RaceStatistics;

/** The user's result of a race, with its modules and score bands. */
public class RaceStatisticsRequest implements Action<RaceStatistics> {
    private final int raceId;

    public RaceStatisticsRequest(int raceId) {
        this.raceId = raceId;
    }

    @Override
    public RaceStatistics execute() throws Exception {
        return ExerciseClient.get("/api/exercise/races/" + raceId + "/statistics", RaceStatistics.class);
    }
}
