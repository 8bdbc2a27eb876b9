/*
 * Holds one process-wide map of handler overrides keyed by QuestionType. It resolves a handler in
 * three steps: the registered override, then the type's built-in handler, then a new
 * DefaultQuestionType.
 */
package com.nd.up91.module.exercise.type;

import com.nd.sdp.imapp.fix.Hack;

import java.util.HashMap;
import java.util.Map;

public enum QuestionTypeFactory {
    INSTANCE;
    /**
     * 注册的扩展类型
     */
    private Map<QuestionType, QuestionTypeHandler> mQuestionTypeMap = new HashMap<>();

    QuestionTypeFactory() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public void setQuestionType(QuestionType questionType, QuestionTypeHandler handler){
        // Replaces any earlier registration; registering null makes getQuestionType fall through
        // to the built-in handler again.
        mQuestionTypeMap.put(questionType, handler);
    }

    public QuestionTypeHandler getQuestionType(QuestionType questionType){
        QuestionTypeHandler result = mQuestionTypeMap.get(questionType);
        if(result == null){
            result = questionType.getDefaultQuestionType();
        }
        if(result == null){
            // Created anew on every call, so callers for UNKNOWN or GROUP never share one fallback
            // instance.
            result = new DefaultQuestionType();
        }
        return result;
    }

}
