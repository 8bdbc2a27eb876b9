package com.up91.android.exercise.action;

import com.nd.hy.android.hermes.frame.action.Action;
import com.up91.android.exercise.service.api.ExerciseClient;
import com.up91.android.exercise.service.model.question.Question;

/** Sends the user's answer to a favourite question in its practice session. */
public class SaveCollectAnswerRequest implements Action<Boolean> {
    private final QuestionSubmitRequest submit;

    public SaveCollectAnswerRequest(Question question) {
        submit = new QuestionSubmitRequest(question);
    }

    @Override
    public Boolean execute() throws Exception {
        return submit.execute();
    }
}
