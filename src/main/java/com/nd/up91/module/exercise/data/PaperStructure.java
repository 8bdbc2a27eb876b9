/*
 * A plain holder whose two fields are set once in the constructor. The id list is kept as passed,
 * so its order is whatever the caller supplied.
 */
package com.nd.up91.module.exercise.data;

import java.io.Serializable;
import java.util.List;

/**
 * 试卷的一个大题：标题和它包含的题目ID。
 */
public class PaperStructure implements Serializable {
    private final String title;
    private final List<Integer> questionIds;

    public PaperStructure(String title, List<Integer> questionIds) {
        this.title = title;
        this.questionIds = questionIds;
    }

    public String getTitle() {
        return title;
    }

    public List<Integer> getQuestionIds() {
        return questionIds;
    }
}
