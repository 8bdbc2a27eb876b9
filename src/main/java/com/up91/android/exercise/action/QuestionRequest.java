/*
 * Fetches one question for a course and session. Each non-null result is stored on the device
 * under the session id, replacing the copy kept before, and is then returned.
 */
package com.up91.android.exercise.action;

import com.nd.hy.android.hermes.frame.action.Action;
import com.up91.android.exercise.service.api.ExerciseClient;
import com.up91.android.exercise.service.cache.ExerciseCache;
import com.up91.android.exercise.service.model.question.Question;

import static com.up91.android.exercise.action.Query.encode;

/** A question's body, sub-questions and correct answers; it is kept on the device for the session. */
public class QuestionRequest implements Action<Question> {
    private final int courseId;
    private final int questionId;
    private final String serialId;

    public QuestionRequest(int courseId, int questionId, String serialId) {
        this.courseId = courseId;
        this.questionId = questionId;
        this.serialId = serialId;
    }

    @Override
    public Question execute() throws Exception {
        Question question = ExerciseClient.get("/api/exercise/questions/" + questionId + "?courseId=" + courseId
                + "&serialId=" + encode(serialId), Question.class);
        // A null question, which means the reply had no data, is returned without touching the
        // store.
        if (question != null) {
            ExerciseCache.putQuestion(question, serialId);
        }
        return question;
    }
}
