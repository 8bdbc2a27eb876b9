/*
 * Joins the paper ids into one comma-separated query value and reads back a list of statistics.
 */
package com.up91.android.exercise.action;

import com.nd.hy.android.hermes.frame.action.Action;
import com.up91.android.exercise.service.api.ExerciseClient;
import com.up91.android.exercise.service.model.paper.PaperStatistics;

import java.util.ArrayList;

/** The user's results of finished papers. */
public class PaperStatisticsRequest implements Action<ArrayList<PaperStatistics>> {
    private final ArrayList<Integer> paperIds;

    public PaperStatisticsRequest(ArrayList<Integer> paperIds) {
        this.paperIds = paperIds;
    }

    @Override
    public ArrayList<PaperStatistics> execute() throws Exception {
        StringBuilder ids = new StringBuilder();
        for (Integer id : paperIds) {
            // A comma goes before every id except the first, so ids 3, 7 and 9 give "3,7,9". An
            // empty list sends an empty ids value.
            ids.append(ids.length() > 0 ? "," : "").append(id);
        }
        // The collection type makes Jackson bind each element as PaperStatistics rather than as a
        // map.
        return ExerciseClient.call("GET", "/api/exercise/papers/statistics?ids=" + ids, null,
                ExerciseClient.types().constructCollectionType(ArrayList.class, PaperStatistics.class));
    }
}
