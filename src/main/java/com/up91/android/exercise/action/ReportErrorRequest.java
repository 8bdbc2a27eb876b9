/*
 * Posts the report text with its course id as a JSON object to the question's error-reports
 * endpoint and returns the server's boolean.
 */
package com.up91.android.exercise.action;

import com.nd.hy.android.hermes.frame.action.Action;
import com.up91.android.exercise.service.api.ExerciseClient;

import java.util.HashMap;
import java.util.Map;

/** Reports a mistake in a question. */
public class ReportErrorRequest implements Action<Boolean> {
    private final int questionId;
    /**
     * The question id goes into the path, so only the course id and content travel in the body.
     */
    private final Map<String, Object> body = new HashMap<>();

    public ReportErrorRequest(int courseId, int questionId, String content) {
        this.questionId = questionId;
        body.put("courseId", courseId);
        body.put("content", content);
    }

    @Override
    public Boolean execute() throws Exception {
        return ExerciseClient.call("POST", "/api/exercise/questions/" + questionId + "/error-reports", body, Boolean.class);
    }
}
