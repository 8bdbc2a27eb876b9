/*
 * Shared base for the question handlers. bind supplies the activity, paper and callback that every
 * later render and save call reads, so it must run first. renderTitle inflates the header and
 * draws the one-based position label, colouring it by the question's result while the paper is
 * being checked. checkAnswer provides default exact-match grading, and DelayedSaveTask merges the
 * subclasses' answer edits into a single PAPER_REPLY_ANSWER notification to the bound callback, which
 * refreshes the page and passes it on to the paper's manager.
 */
package com.nd.up91.module.exercise.type;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nd.hy.android.exercise.R;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.up91.module.exercise.data.AnswerResult;
import com.nd.up91.module.exercise.data.NotifyStatus;
import com.nd.up91.module.exercise.data.Paper;
import com.nd.up91.module.exercise.data.PaperStatus;
import com.nd.up91.module.exercise.data.Question;
import com.nd.up91.module.exercise.data.UserAnswer;
import com.nd.up91.module.exercise.view.callback.MarkerCallback;
import com.nd.up91.module.exercise.view.callback.NotifyCallback;

import java.util.List;

/**
 * @FileName BaseQuestionType.java
 */
public abstract class BaseQuestionType implements QuestionTypeHandler{
    protected NotifyCallback callback;

    protected Question question;

    protected Paper paper;

    protected FragmentActivity activity;

    protected MarkerCallback answerListener;

    /**
     * One debouncer per handler instance; because each QuestionType keeps one handler, edits to
     * every question of that kind go through this same task.
     */
    protected DelayedSaveTask saveTask = new DelayedSaveTask();

    public BaseQuestionType() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void bind(FragmentActivity activity, Paper paper, NotifyCallback callback) {
        this.activity = activity;
        this.paper = paper;
        this.callback = callback;
    }


    /**
     * Sends the bound paper field and the given answer in a Bundle under BkeyPaper and BkeyAnswer to
     * the bound callback.
     */
    public void notifyAnswer(Paper paper, UserAnswer userAnswer) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("BkeyPaper",this.paper);
        bundle.putSerializable("BkeyAnswer",userAnswer);
        callback.onNotify(NotifyStatus.PAPER_REPLY_ANSWER, bundle);
    }

    @Override
    public void renderTitle(FrameLayout upperContainer,Question question, int defaultIndex, int defaultCount, int outerIndex, int outerCount) {
        // Kept so later calls on this handler can read it; since the handler is shared, this holds
        // the most recently titled question.
        this.question = question;
        View v = LayoutInflater.from(activity).inflate(R.layout.include_question_title_view_default, null);
        TextView questionIndex = (TextView) v.findViewById(R.id.tv_question_index);
        TextView questionType = (TextView) v.findViewById(R.id.tv_question_title);
        TextView questionCheckResult = (TextView) v.findViewById(R.id.tv_sub_quiz_top_result);
        upperContainer.addView(v);
        questionType.setText(question.getType().getTypeName());
        //这时候不需要考虑是否是子题，就算子题这个值并不为0，但是这里为了考虑外题的下标，需要去获取外一级的下标。
        int outIndex = question.getParentQuestion() == null ? question.getQid() : question.getParentQuestion().getQid();
        Integer index = paper.getShowIndexByQid(outIndex);
        int count = paper.getShowIndexCount();
        // Falls back to the caller's values when the paper has no show index for this qid or
        // reports a count of zero or less.
        index = index == null ? (defaultIndex) : index;
        count = count > 0 ? count : defaultCount;

        // In check mode, the header's background, index colour and right-hand icon all come from
        // the AnswerResult of the saved answer.
        if (getPaperStatus().isPaperCheck()) {
            AnswerResult result = question.checkResult(paper.getUserAnswerByQid(question.getQid()));

            v.setBackgroundColor(activity.getResources().getColor(result.getTitleBackground()));
            // outerCount above 1 selects the two-level label, such as 3.2/10.
            questionIndex.setText(buildIndexLabel((outerCount > 1),
                    index,
                    count,
                    outerIndex, activity.getResources().getColor(result.getTitleIndexColor()),
                    activity.getResources().getColor(R.color.gray_99)));
            questionCheckResult.setVisibility(View.VISIBLE);
            questionCheckResult.setBackgroundResource(result.getTitleRightIcon());

        } else {
            questionIndex.setText(buildIndexLabel(outerCount > 1, index, count, outerIndex, activity.getResources().getColor(R.color.question_right_index_txtcolor), activity.getResources().getColor(R.color.gray_99)));
        }
    }

    @Override
    public String formatAnswer(List<Integer> checkStatus) {
        // Subclasses that keep this return null, which QuestionType.changeCheckToAnswer passes
        // straight to its caller.
        return null;
    }

    @Override
    public List<Integer> parseAnswer(String answer) {
        return null;
    }

    @Override
    public AnswerResult checkAnswer(Question question, UserAnswer userAnswer) {
        AnswerResult result;
        // A missing question or answer, an answer filed under another qid, or an empty answer text
        // is graded UNDO before any comparison.
        if (userAnswer == null || question == null
                || userAnswer.getQid() != question.getQid()
                || userAnswer.getAnswer() == null
                || userAnswer.getAnswer().length() == 0) {

            //TODO：怎样确认是未作，错误或者正确，需要再讨论
            result = AnswerResult.UNDO;
        } else {
            // Only COMPLETION takes the per-blank path; SINGLE_CHOICE_COMPLETION falls to the
            // whole-string comparison.
            if (question.getType().isCompletion()) {
                int fillCnt = question.getStdAnswer().getFillAnswerCount();
                int i = 0;
                // Stops at the first blank whose standard answer differs, so i equals fillCnt only
                // when every blank matched; with zero blanks the result is RIGHT.
                for (; i < fillCnt; i++) {
                    if (!question.getStdAnswer().getAnswer(i).equals(userAnswer.getAnswer(i))) {
                        break;
                    }
                }
                result = (i == fillCnt) ? AnswerResult.RIGHT : AnswerResult.ERROR;
            } else {
                // Exact, case-sensitive equality of the whole answer string.
                result = question.getStdAnswer().getAnswer().equals(userAnswer.getAnswer()) ? AnswerResult.RIGHT : AnswerResult.ERROR;
            }
        }
        return result;
    }

    protected PaperStatus getPaperStatus() {
        return paper.getState();
    }

    @Override
    public void setAnswerListener(MarkerCallback listener) {
        this.answerListener = listener;
    }

    /**
     * Builds the coloured index label. For example, index 2 and count 10 give 3/10, with 3 drawn
     * 1.5 times larger in indexColor and /10 drawn at 0.8 size in countColor.
     */
    private CharSequence buildIndexLabel(boolean isGroup, int index, final int count, int subIndex, int indexColor, int countColor) {
        String label = String.format("%d/%d", index + 1, count);
        //这里是因为现在需要哪一级的下标
        if (isGroup) {
            // Index 2, subIndex 0 and count 10 give 3.1/10; the slash is then found at position 3,
            // so the whole 3.1 is the highlighted part.
            label = String.format("%d.%d/%d", index + 1, subIndex + 1, count);
        }
        int sepIndex = label.indexOf('/');
        int end = sepIndex;
        Spannable s = new Spannable.Factory().newSpannable(label);

        s.setSpan(new ForegroundColorSpan(indexColor), 0, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new RelativeSizeSpan(1.5f), 0, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The end offset is the slash position plus one plus the digit count of count, which
        // equals the label's length, so this span runs to the end of the text.
        s.setSpan(new ForegroundColorSpan(countColor), sepIndex, end + 1 + String.valueOf(count).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new RelativeSizeSpan(0.8f), sepIndex, end + 1 + String.valueOf(count).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }



    /**
     * 延时保存答案
     */
    class DelayedSaveTask implements Runnable {
        long lastChangeTime;
        boolean scheduled = false;

        private Paper pendingPaper;
        private UserAnswer pendingAnswer;

        DelayedSaveTask() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        /**
         * Keeps only the latest paper and answer, dropping earlier pending values, so one
         * notification carries the final state of a burst of edits.
         */
        public void schedule(Paper paper, UserAnswer userAnswer) {
            this.pendingPaper = paper;
            this.pendingAnswer = userAnswer;
            this.lastChangeTime = System.currentTimeMillis();
            // lastChangeTime was just set, so run sees almost no elapsed time and posts itself;
            // scheduled then stops later calls from posting a second copy.
            if (!scheduled) {
                this.run();
                scheduled = true;
            }
        }

        @Override
        public void run() {
            // Sends only once more than 200 ms have passed since the last edit. For edits at 0,
            // 150 and 300 ms, the checks at 200 and 400 ms repost and the check at 600 ms sends.
            if (System.currentTimeMillis() - lastChangeTime > 200) {
                notifyAnswer(pendingPaper, pendingAnswer);
                scheduled = false;
            } else {
                // new Handler() binds to the current thread's Looper, so schedule must be called
                // on a thread that has one, such as the UI thread where the text watchers run.
                new Handler().postDelayed(this, 200);
            }
        }
    }
}
