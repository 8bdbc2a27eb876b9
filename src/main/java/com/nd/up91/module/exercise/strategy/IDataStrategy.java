/*
 * Paper and question data are fetched, and answers submitted, asynchronously: each method hands
 * its result to a callback instead of returning it, and that callback may arrive on any thread.
 */
package com.nd.up91.module.exercise.strategy;

import com.nd.up91.module.exercise.data.Paper;
import com.nd.up91.module.exercise.data.Question;
import com.nd.up91.module.exercise.view.callback.ExerciseCallback;

import java.io.Serializable;
import java.util.List;

/**
 * 练习数据策略：试卷、试题从哪里来，答案交到哪里去。回调可在任意线程调用。
 */
public interface IDataStrategy extends Serializable {
    void getPaper(ExerciseCallback<Paper> callback);

    void getQuestionByQids(List<Integer> qids, ExerciseCallback<List<Question>> callback);

    void getQuestionByQid(int qid, ExerciseCallback<Question> callback);

    /** 试卷中带有全部用户答案 */
    void submitPaperResult(Paper paper, ExerciseCallback<Boolean> callback);

    /** 0 新做，1 继续，2 查看全部，3 只看错题 */
    void setPaperStatus(int status);
}
