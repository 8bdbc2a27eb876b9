/*
 * An exam paper: a Paper that carries a paper id and can take answers saved earlier.
 */
package com.nd.hy.android.exercise.exam.data;

import com.nd.up91.module.exercise.data.Paper;
import com.nd.up91.module.exercise.data.PaperStructure;
import com.nd.up91.module.exercise.data.UserAnswer;

import java.util.List;

/**
 * 考试试卷：带试卷ID，可载入本地保存的答案。
 */
public class ExamPaper extends Paper {
    private final String id;

    public ExamPaper(String id, String title, List<Integer> questionIds, List<PaperStructure> structure) {
        super(title, questionIds, structure);
        this.id = id;
    }

    public String getId() {
        return id;
    }

    /**
     * Adds each answer in list order via addUserAnswer; a null list changes nothing.
     */
    public void setUserAnswers(List<UserAnswer> userAnswers) {
        if (userAnswers != null) {
            for (UserAnswer answer : userAnswers) {
                addUserAnswer(answer);
            }
        }
    }
}
