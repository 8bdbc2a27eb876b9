/*
 * Fallback rendering for a question: the body shows only the stem, and the explanation area holds
 * the standard answer and the explanation only while the paper is being checked.
 */
package com.nd.up91.module.exercise.type;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nd.hy.android.exercise.R;
import com.nd.up91.module.exercise.data.Question;
import com.nd.up91.module.exercise.utils.QuestionBodyRenderer;

/**
 * 未知题型和套题：只显示题干，批改时再显示标准答案和解析。
 */
public class DefaultQuestionType extends BaseQuestionType {

    @Override
    public void renderBody(FrameLayout container, Question question) {
        View v = LayoutInflater.from(activity).inflate(R.layout.include_completion_body_view_default, null);
        QuestionBodyRenderer.render((TextView) v.findViewById(R.id.tv_question_body), 0, question.getBody(), activity);
        container.addView(v);
    }

    @Override
    public void renderExplain(FrameLayout container, Question question) {
        // Outside check mode the container is hidden and left empty, so the answer stays out of
        // sight while the paper is still being done.
        if (!getPaperStatus().isPaperCheck()) {
            container.setVisibility(View.GONE);
            return;
        }
        // Set visible explicitly, since a container hidden by an earlier call stays GONE
        // otherwise.
        container.setVisibility(View.VISIBLE);
        View v = LayoutInflater.from(activity).inflate(R.layout.include_brief_explain_view_default, null);
        QuestionBodyRenderer.render((TextView) v.findViewById(R.id.tv_question_result), 0,
                question.getStdAnswer().getAnswer(), activity);
        QuestionBodyRenderer.render((TextView) v.findViewById(R.id.tv_question_explain), 0, question.getExplan(), activity);
        container.addView(v);
    }
}
