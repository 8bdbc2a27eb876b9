package com.hy.up91.android.edu.view.listener;

import com.up91.android.exercise.service.model.AnswerSpreadData;
import com.up91.android.exercise.service.model.ErrowQuestionKnowledge;

/** A tap on a node's practice entry. */
public interface SpreadListener {
    void onAnswerSpreadClick(AnswerSpreadData data);

    void onSpreadClick(ErrowQuestionKnowledge knowledge);
}
