/*
 * Contract each question type implements: bind supplies the activity, paper and notify callback,
 * the three render methods fill the title, body and explanation containers in that order, and
 * formatAnswer, parseAnswer and checkAnswer convert and grade answers.
 */
package com.nd.up91.module.exercise.type;

import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

import com.nd.up91.module.exercise.data.AnswerResult;
import com.nd.up91.module.exercise.data.Paper;
import com.nd.up91.module.exercise.data.Question;
import com.nd.up91.module.exercise.data.UserAnswer;
import com.nd.up91.module.exercise.view.callback.MarkerCallback;
import com.nd.up91.module.exercise.view.callback.NotifyCallback;

import java.util.List;

/**
 * 一种题型的绘制与批改。先 bind，再依次 renderTitle / renderBody / renderExplain。
 */
public interface QuestionTypeHandler {
    void bind(FragmentActivity activity, Paper paper, NotifyCallback callback);

    void renderTitle(FrameLayout container, Question question, int defaultIndex, int defaultCount,
                     int outerIndex, int outerCount);

    void renderBody(FrameLayout container, Question question);

    void renderExplain(FrameLayout container, Question question);

    /** 选中的选项序号 → 答案文字 */
    String formatAnswer(List<Integer> checkStatus);

    /** 答案文字 → 选中的选项序号 */
    List<Integer> parseAnswer(String answer);

    /**
     * ChoiceQuestionType compares letter strings here and, when order does not matter, sorts them
     * before comparing.
     */
    AnswerResult checkAnswer(Question question, UserAnswer userAnswer);

    void setAnswerListener(MarkerCallback listener);
}
