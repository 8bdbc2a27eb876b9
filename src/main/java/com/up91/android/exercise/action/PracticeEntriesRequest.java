package com.up91.android.exercise.action;

import com.nd.hy.android.hermes.frame.action.Action;
import com.up91.android.exercise.service.api.ExerciseClient;
import com.up91.android.exercise.service.model.paper.Paper;
import com.up91.android.exercise.service.model.race.Race;
import com.up91.android.exercise.service.model.smart.SmartExerciseData;

import java.util.ArrayList;
import java.util.List;

/**
 * The practices besides the sections: the bank's papers, the course's current race and the smart
 * practice prepared for the user, in that order.
 */
public class PracticeEntriesRequest implements Action<List<Object>> {
    private final int courseId;

    public PracticeEntriesRequest(int courseId) {
        this.courseId = courseId;
    }

    @Override
    public List<Object> execute() throws Exception {
        List<Object> entries = new ArrayList<>();
        entries.addAll(ExerciseClient.<List<Paper>>call("GET", "/api/exercise/papers", null,
                ExerciseClient.types().constructCollectionType(List.class, Paper.class)));
        entries.add(ExerciseClient.get("/api/exercise/races/current?courseId=" + courseId, Race.class));
        entries.add(ExerciseClient.get("/api/exercise/smart", SmartExerciseData.class));
        return entries;
    }
}
