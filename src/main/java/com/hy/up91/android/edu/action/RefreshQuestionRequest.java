package com.hy.up91.android.edu.action;

import com.hy.up91.android.edu.service.api.EduClient;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.frame.action.Action;
import com.up91.android.exercise.service.model.RefreshQuestion;

/** The user's answer statistics over the current course's catalog tree from the node, depth levels deep. */
public class RefreshQuestionRequest implements Action<RefreshQuestion> {

    private final int catalogId;
    private final int depth;
    private final int type;

    public RefreshQuestionRequest(int catalogId, int depth, int type) {
        this.catalogId = catalogId;
        this.depth = depth;
        this.type = type;
    }

    @Override
    public RefreshQuestion execute() {
        return EduClient.data(EduClient.api().getAnswerSpread(catalogId, depth, type,
                AssistModule.INSTANCE.getUserState().getCourseId()));
    }
}
