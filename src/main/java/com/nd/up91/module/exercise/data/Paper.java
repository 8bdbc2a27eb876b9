/*
 * Holds one paper's state while it is taken. questionIds fixes the order, questions fills in as
 * question bodies arrive, and userAnswers collects answers by qid. checkUserAnswerResult grades
 * one answer against these maps, and getUserAnswerResult tallies that grading over every id in
 * order.
 */
package com.nd.up91.module.exercise.data;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 一份试卷：题目ID顺序、大题结构、已取到的题目、用户答案、状态和当前位置。
 */
public class Paper implements Serializable {
    private String title;
    private String summary;
    /**
     * Kept as passed to the constructor; position, count and show-index methods all read this
     * list.
     */
    private final List<Integer> questionIds;
    private final List<PaperStructure> structure;
    /**
     * Keyed by qid and filled by addQuestionToList; an id with no entry counts as not fetched.
     */
    private final Map<Integer, Question> questions = new HashMap<>();
    private final Map<Integer, UserAnswer> userAnswers = new HashMap<>();
    private PaperStatus state = PaperStatus.NEW_PAPER;
    private int currentIndex;
    private boolean getAllQuestion;

    public Paper(String title, List<Integer> questionIds, List<PaperStructure> structure) {
        this.title = title;
        this.questionIds = questionIds;
        this.structure = structure;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public List<Integer> getQuestionIds() {
        return questionIds;
    }

    public List<PaperStructure> getStructure() {
        return structure;
    }

    public void addQuestionToList(Question question) {
        // A second question with the same qid replaces the first.
        questions.put(question.getQid(), question);
    }

    public boolean isGetAllQuestion() {
        return getAllQuestion;
    }

    public void setIsGetAllQuestion(boolean getAllQuestion) {
        this.getAllQuestion = getAllQuestion;
    }

    public PaperStatus getState() {
        return state;
    }

    public void setState(PaperStatus state) {
        this.state = state;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public int getPaperCount() {
        return questionIds.size();
    }

    public int getQuestionIdByIndex(int index) {
        // Throws IndexOutOfBoundsException for an index outside 0..getPaperCount()-1.
        return questionIds.get(index);
    }

    /** 未取到时为 null */
    public Question getQuestionByIndex(int index) {
        return getQuestionByQid(getQuestionIdByIndex(index));
    }

    public Question getQuestionByQid(int qid) {
        return questions.get(qid);
    }

    /** 没有时新建一个空答案并记入试卷 */
    public UserAnswer getUserAnswerByQid(int qid) {
        // Even a read creates and stores an empty answer, so afterwards userAnswers holds an entry
        // for that qid.
        UserAnswer answer = userAnswers.get(qid);
        if (answer == null) {
            answer = new UserAnswer(qid);
            userAnswers.put(qid, answer);
        }
        return answer;
    }

    public void addUserAnswer(UserAnswer answer) {
        userAnswers.put(answer.getQid(), answer);
    }

    /** 批改一个答案；套题按子题汇总：全对为对，全未做为未做，否则为错 */
    public AnswerResult checkUserAnswerResult(UserAnswer userAnswer) {
        Question question = userAnswer == null ? null : getQuestionByQid(userAnswer.getQid());
        if (question == null) {
            return AnswerResult.UNDO;
        }
        if (!question.isQuestionGroup()) {
            return question.checkResult(userAnswer);
        }
        int right = 0, undo = 0;
        for (Question sub : question.getSubQuestions()) {
            // Sub-answers are read straight from the map, so no empty answers are created for them
            // here.
            AnswerResult result = sub.checkResult(userAnswers.get(sub.getQid()));
            right += result == AnswerResult.RIGHT ? 1 : 0;
            undo += result == AnswerResult.UNDO ? 1 : 0;
        }
        int count = question.getSubQuestions().size();
        // With three sub-questions, 3 right gives RIGHT, 3 undone gives UNDO, and 2 right with 1
        // undone gives ERROR.
        return right == count ? AnswerResult.RIGHT : undo == count ? AnswerResult.UNDO : AnswerResult.ERROR;
    }

    public UserAnswerResult getUserAnswerResult() {
        int done = 0, right = 0;
        for (Integer qid : questionIds) {
            Question question = getQuestionByQid(qid);
            // A group is passed a fresh answer that carries only its qid. The group's result comes
            // from its sub-answers, and the qid alone is enough to find the question.
            AnswerResult result = question == null ? AnswerResult.UNDO
                    : checkUserAnswerResult(question.isQuestionGroup() ? new UserAnswer(qid) : userAnswers.get(qid));
            done += result == AnswerResult.UNDO ? 0 : 1;
            right += result == AnswerResult.RIGHT ? 1 : 0;
        }
        // Five ids, of which three are fetched and graded RIGHT, RIGHT and ERROR, give (5, 3, 2);
        // the two unfetched ids count as undone.
        return new UserAnswerResult(getPaperCount(), done, right);
    }

    /** 题目在试卷中的显示序号（从0开始），不在试卷中时为 null */
    public Integer getShowIndexByQid(int qid) {
        int index = questionIds.indexOf(qid);
        // Sub-questions are not in questionIds, so they give null.
        return index < 0 ? null : index;
    }

    public int getShowIndexCount() {
        // Equals the paper count: a group takes one index however many sub-questions it has.
        return getPaperCount();
    }
}
