package com.hy.up91.android.edu.view.widget.knowledge;

import com.up91.android.exercise.service.model.ErrowQuestionKnowledge;

/** A tap on a knowledge node (to open or close it). */
public interface KnowledgeClickListener {
    void onKnowledgeClick(ErrowQuestionKnowledge item);
}
