/*
 * Abstracts where exam data comes from: exam info, server time, the paper, questions and stored
 * answers, plus submitting results. Most calls return through an ExerciseCallback, which an
 * implementation may invoke synchronously, as DefaultExamImpl does.
 */
package com.nd.hy.android.exercise.exam.strategy;

import android.os.Bundle;

import com.nd.hy.android.exercise.exam.data.ExamPaper;
import com.nd.hy.android.exercise.exam.data.OnlineExamInfo;
import com.nd.hy.android.exercise.exam.data.ServerTime;
import com.nd.up91.module.exercise.data.Paper;
import com.nd.up91.module.exercise.data.Question;
import com.nd.up91.module.exercise.data.UserAnswer;
import com.nd.up91.module.exercise.view.callback.ExerciseCallback;

import java.io.Serializable;
import java.util.List;

/** 
 * @ClassName: IExamDataStrategy
 * @Description: 考试数据策略接口
 */
public interface IExamDataStrategy extends Serializable {

    void getExaminfo(Bundle bundle, ExerciseCallback<OnlineExamInfo> callback);
    void getServiceTime(Bundle bundle,ExerciseCallback<ServerTime> callback);
	void setPaperStatus(int status);
	void getPaper(ExerciseCallback<ExamPaper> callback);
	void getQuestionByQids(List<Integer> qids, ExerciseCallback<List<Question>> callback);
	void getQuestionByQid(int qid, ExerciseCallback<Question> callback);
	<T> void finishExam(ExerciseCallback<T> callback);
	/**
	 * Unlike the other methods this returns its answers directly, so the caller waits until the
	 * lookup completes.
	 */
	List<UserAnswer> getExamAnswerFromDb(String paperId);
	void submitPaperResult(Paper paper, ExerciseCallback<Boolean> callback);
}
