/*
 * Multiple-choice variant of the choice handler that formats selected option indexes as letters.
 */
package com.nd.up91.module.exercise.type;

import com.nd.sdp.imapp.fix.Hack;

import java.util.List;

/**
 * 多选题
 */
public class MultipleChoiceQuestionType extends ChoiceQuestionType {
    public MultipleChoiceQuestionType() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected boolean isOrderSensitive() {
        return false;
    }

    @Override
    public String formatAnswer(List<Integer> checkStatus) {
        if (checkStatus != null && checkStatus.size() > 0) {
            String answer = "";
            for (int i = 0; i < checkStatus.size(); i++) {
                int index = checkStatus.get(i);
                // Each index becomes the letter that many places after A, in list order with no
                // sorting or removal of repeats: [0, 2] gives AC and [2, 0] gives CA.
                answer += (String.valueOf((char) ('A' + index)));
            }
            return answer;
        }

        // A null or empty selection gives an empty string, not null.
        return "";
    }
}
