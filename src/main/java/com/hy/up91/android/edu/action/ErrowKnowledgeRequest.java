package com.hy.up91.android.edu.action;

import com.hy.up91.android.edu.service.api.EduClient;
import com.nd.hy.android.hermes.frame.action.Action;
import com.up91.android.exercise.service.model.ErrowQuestionKnowledge;

/** The wrong-question tree under the catalog (0: the root), the given number of levels deep. */
public class ErrowKnowledgeRequest implements Action<ErrowQuestionKnowledge> {

    private final int catalogId;
    private final int depth;

    public ErrowKnowledgeRequest(int catalogId, int depth) {
        this.catalogId = catalogId;
        this.depth = depth;
    }

    @Override
    public ErrowQuestionKnowledge execute() {
        return EduClient.data(EduClient.api().getErrorKnowledge(catalogId, depth));
    }
}
