/*
 * Enumerates the exercise question kinds. Each constant has a numeric id, a display name and a
 * handler instance built once when the enum loads, so every question of that kind shares one
 * handler. The predicate methods classify kinds by identity comparison. The two conversion methods
 * go through QuestionTypeFactory, which prefers a registered handler over the one stored here.
 */
package com.nd.up91.module.exercise.type;

import com.nd.sdp.imapp.fix.Hack;

import java.util.List;

public enum QuestionType {
    /**
     * UNKNOWN and GROUP carry no handler, so the factory falls back to a new DefaultQuestionType
     * for them unless one is registered.
     */
    UNKNOWN(0, "未知", null),
    SINGLE_CHOICE(1, "单选题",  new ChoiceQuestionType()),
    MULTIPLE_CHOICE(2, "多选题",  new MultipleChoiceQuestionType()),
    JUDGMENT(3, "判断题",  new JudgmentQuestionType()),
    COMPLETION(4, "填空题",  new CompletionQuestionType()),
    BRIEF(5, "简答题", new BriefQuestionType()),
    GROUP(6, "套题", null),
    /**
     * Has its own CompletionQuestionType instance, separate from the one COMPLETION holds, and the
     * same display name as COMPLETION; isCompletion still returns false for it.
     */
    SINGLE_CHOICE_COMPLETION(7, "填空题", new CompletionQuestionType());

    private int typeId;
    private String typeName;
    private QuestionTypeHandler mDefaultQuestionType;
    private QuestionType(int typeId, String typeName, QuestionTypeHandler customQuestionType){
        this.typeId = typeId;
        this.typeName = typeName;
        mDefaultQuestionType = customQuestionType;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Changes the name on the enum constant itself, so the new name shows wherever this type is
     * used for the rest of the process, including titles drawn by BaseQuestionType.renderTitle.
     */
    public void setName(String name){
        typeName = name;
    }

    public int getTypeId(){
        return typeId;
    }

    public String getTypeName(){
        return typeName;
    }

    public QuestionTypeHandler getDefaultQuestionType() {
        return mDefaultQuestionType;
    }

    /**
     * 是否是单选题
     */
    public boolean isSingleChoice(){
        // True for every constant except MULTIPLE_CHOICE, including UNKNOWN, JUDGMENT, COMPLETION,
        // BRIEF and GROUP.
        if(this == QuestionType.MULTIPLE_CHOICE){
            return false;
        }
        return true;
    }

    /**
     * 是否是多选题
     */
    public boolean isMultChoice(){
        return this == QuestionType.MULTIPLE_CHOICE;
    }

    /**
     * 是否是客观题
     */
    public boolean isObjective(){
        // Only the three free-text kinds are non-objective; UNKNOWN and GROUP count as objective.
        if(this == QuestionType.COMPLETION || this == QuestionType.BRIEF || this == SINGLE_CHOICE_COMPLETION){
            return false;
        }
        return true;
    }
    /**
     * 是否是填空题
     */
    public boolean isCompletion(){
        return this == QuestionType.COMPLETION;
    }

    /**
     * 是否是判断题
     */
    public boolean isDetermine() {
        return this == QuestionType.JUDGMENT;
    }

    /**
     * 是否是套题
     */
    public boolean isGroup(){
        return this == QuestionType.GROUP;
    }

    /**
     * 把选择的状态转为对应的答案选项
     * <p/>
     * 注意：ABC类型：checkStatus中的值为：0,1,2，...等，返回为：A,B,C
     * 单选：返回A或B等，多选：返回AB或ABC等
     * 判断：返回为对或错
     *
     * @return 对应的填充选项标识，单选为A，多选BC。
     */
    public String changeCheckToAnswer(List<Integer> checkStatus) {
        // A registered handler's formatAnswer takes precedence over this constant's own handler.
        // BRIEF keeps BaseQuestionType's formatAnswer, so it returns null here unless another
        // handler is registered.
        return QuestionTypeFactory.INSTANCE.getQuestionType(this).formatAnswer(checkStatus);
    }

    /**
     * 把对应的答案选项转为选择的状态
     * <p/>
     * 注意：ABC类型：checkStatus中设置的值为：0,1,2，...等，传入的值为：A,B,C
     * 单选，传入的参数为一个，多选传入的参数为两个或以上，判断时传入的为对或错
     *
     * @param answers 对应的填充选项标识，单选为A，多选BC。
     * @return 选择的状态 A为0 B为1 C为2
     */
    public List<Integer> changeAnswerToCheck(String answers) {
        // Uses the same handler lookup as changeCheckToAnswer; for JUDGMENT, 对 gives [0] and 错
        // gives [1].
        return QuestionTypeFactory.INSTANCE.getQuestionType(this).parseAnswer(answers);
    }
}
