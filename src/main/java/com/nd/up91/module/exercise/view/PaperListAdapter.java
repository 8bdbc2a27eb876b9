/*
 * Lists the questions shown on one paper page: a group question expands to one row per
 * sub-question, and any other question is a single row. Each row is freshly inflated and handed to
 * the handler that QuestionTypeFactory returns for the question's type. That handler renders the
 * title, body and explanation into three frames, using the scene's current paper and the given
 * callback.
 */
package com.nd.up91.module.exercise.view;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.nd.hy.android.exercise.R;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.up91.module.exercise.ExerciseManager;
import com.nd.up91.module.exercise.data.Question;
import com.nd.up91.module.exercise.type.QuestionTypeFactory;
import com.nd.up91.module.exercise.type.QuestionTypeHandler;
import com.nd.up91.module.exercise.view.callback.MarkerCallback;
import com.nd.up91.module.exercise.view.callback.NotifyCallback;

/**
 * 试题列表适配器
 */
public class PaperListAdapter extends BaseAdapter implements MarkerCallback {
    private FragmentActivity activity;
    private NotifyCallback callback;
    /**
     * The page's top-level question; its group flag decides both the row count and which question
     * a row shows.
     */
    private Question question;
    private int paperIndex;
    /**
     * Passed unchanged to renderTitle, together with paperIndex, the row index and the row count.
     */
    private int mode;

    public PaperListAdapter(FragmentActivity activity, NotifyCallback callback, Question question,
                            int paperIndex, int mode) {
        this.activity = activity;
        this.callback = callback;
        this.question = question;
        this.paperIndex = paperIndex;
        this.mode = mode;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public int getCount() {
        if (question.isQuestionGroup()) {
            return question.getSubQuestions().size();
        } else {
            return 1;
        }
    }

    @Override
    public Object getItem(int i) {
        return getQuestionAt(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * 某个位置上的question,可能是主，也可能是子
     */
    public Question getQuestionAt(int position) {
        if (question.isQuestionGroup()) {
            return question.getSubQuestions().get(position);
        } else {
            return question;
        }
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        // The convertView argument is replaced by a newly inflated row on every call, so no state
        // from a recycled row carries over.
        convertView = LayoutInflater.from(activity).inflate(R.layout.list_item_paperbody, null);
        Question question = getQuestionAt(i);
        QuestionTypeHandler questionTypeHandler =
                QuestionTypeFactory.INSTANCE.getQuestionType(question.getType());
        // The handler reads the current paper from the ExerciseManager scene, so a scene must
        // exist before rows render.
        questionTypeHandler.bind(activity, ExerciseManager.INSTANCE.getExerciseScene().getCurrentPaper(), callback);
        FrameLayout llTitle = (FrameLayout) convertView.findViewById(R.id.fl_question_title);
        FrameLayout llBody = (FrameLayout) convertView.findViewById(R.id.fl_question_body);
        FrameLayout llExplain = (FrameLayout) convertView.findViewById(R.id.fl_question_explain);
        questionTypeHandler.renderTitle(llTitle, question, mode, paperIndex, i, getCount());
        questionTypeHandler.renderBody(llBody, question);
        questionTypeHandler.renderExplain(llExplain, question);
        // The adapter registers itself as the handler's MarkerCallback, after rendering has been
        // done.
        questionTypeHandler.setAnswerListener(this);
        return convertView;
    }
}
