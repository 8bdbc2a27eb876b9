/*
 * Builds a JSON body from the question's answer when it is constructed and posts that body on
 * execute. The server's boolean reply is returned.
 */
package com.up91.android.exercise.action;

import com.nd.hy.android.hermes.frame.action.Action;
import com.up91.android.exercise.service.api.ExerciseClient;
import com.up91.android.exercise.service.model.UserAnswer;
import com.up91.android.exercise.service.model.question.Question;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Sends the user's answer to a question in its session. */
public class QuestionSubmitRequest implements Action<Boolean> {
    private final int questionId;
    private final Map<String, Object> body = new HashMap<>();

    /**
     * The question must already hold a user answer, because its sub-answers, state and cost are
     * read here.
     */
    public QuestionSubmitRequest(Question question) {
        UserAnswer answer = question.getUserAnswer();
        questionId = question.getQuestionId();
        // There is one entry per sub-answer, in the order getSubUserAnswers gives them, so a
        // question with three sub-questions sends three strings.
        List<String> answers = new ArrayList<>();
        for (UserAnswer.SubUserAnswer sub : answer.getSubUserAnswers()) {
            answers.add(sub.getAnswer());
        }
        body.put("serialId", question.getSerialId());
        body.put("answers", answers);
        // The state is sent as the name of the enum constant.
        body.put("state", answer.getAnswerState().name());
        body.put("costSeconds", answer.getCostSeconds());
    }

    @Override
    public Boolean execute() throws Exception {
        return ExerciseClient.call("POST", "/api/exercise/questions/" + questionId + "/answer", body, Boolean.class);
    }
}
