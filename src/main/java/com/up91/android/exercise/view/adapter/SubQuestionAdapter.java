/*
 * Adapts a composite question by giving each sub-question its own OptionAdapter. All of them share
 * the parent question's user answer and the param's show policy and exercise type.
 * refreshSubQuestions refreshes the child option lists and the parent list together.
 */
package com.up91.android.exercise.view.adapter;

import android.support.v4.app.FragmentActivity;
import android.widget.AdapterView;

import com.up91.android.exercise.service.model.question.Question;
import com.up91.android.exercise.service.model.question.SubQuestion;
import com.up91.android.exercise.view.exercise.QuestionParam;

import java.util.ArrayList;

/**
 * 
 * 组合题
 * 
 */
public class SubQuestionAdapter extends QuestionAdapter {
	public SubQuestionAdapter(
			FragmentActivity activity,
			QuestionParam param, Question q, AdapterView.OnItemClickListener itemClistener) {
		super(activity, param, q, itemClistener);
	}

	@Override
	protected void buildSubAdapters() {
		subAdapters = new ArrayList<>();
		for (int i = 0; i < question.getSubQuestions().size(); i++) {
			SubQuestion subQuestion = question.getSubQuestions().get(i);
			// Stores the loop position so OptionAdapter can pick the matching SubUserAnswer by
			// index.
			subQuestion.setIndexPosition(i);
			subAdapters.add(new OptionAdapter(activity, subQuestion,
					question.getUserAnswer(), param.getShowPolicy(),
					param.getExerciseType()));
		}
	}

	public void updateSubQuestion(int index, SubQuestion question) {
		// A negative index is ignored and no child is touched.
		if (index < 0) {
			return;
		}
		subAdapters.get(index).updateQuestion(question);
		subAdapters.get(index).notifyDataSetChanged();
	}


	public void refreshSubQuestions(){
		if(subAdapters != null && subAdapters.size() > 0)
		{
			for (int i = 0; i < subAdapters.size(); i++) {
				subAdapters.get(i).notifyDataSetChanged();
			}
		}
		// The children are notified before the parent list itself.
		this.notifyDataSetChanged();
	}

	@Override
	protected void bindItem(QuestionAdapter.ItemHolder holder, int position) {
		// This is read again on every bind, so a change in the show policy takes effect before the
		// base class draws the item.
		showExplanation = param.getShowPolicy().isShowExplanation();
		super.bindItem(holder, position);

	}

}
