package com.up91.android.exercise.action;

import com.nd.hy.android.hermes.frame.action.Action;
import com.up91.android.exercise.service.api.ExerciseClient;
import com.up91.android.exercise.service.model.paper.QuestionScore;
import com.up91.android.exercise.service.model.request.RequestAnswer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** Commits a paper's answers, or with grading the user's grades of its subjective answers; answers the subjective questions still to grade (none once the paper is done). */
public class CommitUserAnswerRequest implements Action<ArrayList<Integer>> {
    private final int raceId;
    private final Map<String, Object> body = new HashMap<>();

    public CommitUserAnswerRequest(int raceId, ArrayList<RequestAnswer> answers, ArrayList<QuestionScore> scores, boolean grading) {
        this.raceId = raceId;
        body.put("answers", answers);
        body.put("scores", scores);
        body.put("grading", grading);
    }

    @Override
    public ArrayList<Integer> execute() throws Exception {
        return ExerciseClient.call("POST", "/api/exercise/papers/" + raceId + "/commit", body,
                ExerciseClient.types().constructCollectionType(ArrayList.class, Integer.class));
    }
}
