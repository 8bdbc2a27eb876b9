/*
 * Reads a smart session's statistics with a GET whose path carries the URL-encoded session string.
 * A null session becomes an empty segment, and a null data field gives null.
 */
package com.up91.android.exercise.action;

import com.nd.hy.android.hermes.frame.action.Action;
import com.up91.android.exercise.service.api.ExerciseClient;
import com.up91.android.exercise.service.model.smart.SmartStatistics;

import static com.up91.android.exercise.action.Query.encode;

/** The result of a smart practice session. */
public class SmartStatisticsRequest implements Action<SmartStatistics> {
    private final String serial;

    public SmartStatisticsRequest(String serial) {
        this.serial = serial;
    }

    @Override
    public SmartStatistics execute() throws Exception {
        return ExerciseClient.get("/api/exercise/smart/" + encode(serial) + "/statistics", SmartStatistics.class);
    }
}
