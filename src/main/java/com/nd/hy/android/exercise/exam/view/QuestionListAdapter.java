/*
 * Lists the questions of one exam page: a question group yields one row per sub-question, any
 * other question a single row of itself. Each row is drawn by the handler QuestionTypeFactory
 * returns for that question's type, set up against the exam scene's current paper and the given
 * callback, which then binds the title, body and explanation areas in turn.
 */
package com.nd.hy.android.exercise.exam.view;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.nd.hy.android.exercise.R;
import com.nd.hy.android.exercise.exam.ExamManager;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.up91.module.exercise.data.Question;
import com.nd.up91.module.exercise.type.QuestionTypeFactory;
import com.nd.up91.module.exercise.type.QuestionTypeHandler;
import com.nd.up91.module.exercise.view.callback.MarkerCallback;
import com.nd.up91.module.exercise.view.callback.NotifyCallback;

public class QuestionListAdapter extends BaseAdapter implements MarkerCallback {

    private FragmentActivity activity;

    private NotifyCallback callback;

    private Question question;
    //从第几大题开始
    private int titleStart;
    //标题的递增模式，绝对/相对
    private int titleMode;

    public QuestionListAdapter(FragmentActivity activity, NotifyCallback callback, Question question,int titleStart,int titleMode) {
        this.activity = activity;
        this.callback = callback;
        this.question = question;
        this.titleStart = titleStart;
        this.titleMode = titleMode;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public int getCount() {
        // A group with three sub-questions gives 3; a non-group question always gives 1.
        return question.isQuestionGroup() ? question.getSubQuestions().size() : 1;
    }

    public Question getQuestion(int position) {
        // For a non-group question getCount is 1, so only position 0 is asked for and it returns
        // the question itself.
        return question.isQuestionGroup() ? question.getSubQuestions().get(position) : question;
    }

    @Override
    public Object getItem(int position) {
        return getQuestion(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call; convertView is not reused, so no view state carries
        // between rows.
        View view = LayoutInflater.from(activity).inflate(R.layout.list_item_paperbody , null);
        Question question = getQuestion(position);
        QuestionTypeHandler questionType = QuestionTypeFactory.INSTANCE.getQuestionType(question.getType());
        questionType.bind(activity, ExamManager.getInstance().getExamScene().getCurrentPaper() , callback);

        FrameLayout flTitle = (FrameLayout)view.findViewById(R.id.fl_question_title);
        FrameLayout flBody  = (FrameLayout)view.findViewById(R.id.fl_question_body);
        FrameLayout flExplain = (FrameLayout)view.findViewById(R.id.fl_question_explain);
        // The title receives the mode, start, row position and row count, so its numbering can
        // depend on where the row sits in the group.
        questionType.renderTitle(flTitle, question , titleMode , titleStart , position , getCount());
        questionType.renderBody(flBody, question);
        questionType.renderExplain(flExplain, question);
        //后期处理
        questionType.setAnswerListener(this);
        return view;
    }
}
