/*
 * Two-option choice handler whose options are always 对 and 错, mapping selection index 0 and 1 to
 * those strings and back again.
 */
package com.nd.up91.module.exercise.type;

import com.nd.sdp.imapp.fix.Hack;
import com.nd.up91.module.exercise.data.Question;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 是非题
 */
public class JudgmentQuestionType extends ChoiceQuestionType {
    private static final String[] judgeOptions = new String[] { "对", "错" };

    public JudgmentQuestionType() {
        super();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected List<String> getOptions(Question question) {
        // A fixed-size list backed by the shared static array, so writing through it would change
        // the options of every instance.
        return Arrays.asList(judgeOptions);
    }

    @Override
    protected boolean allowsMultiple() {
        return false;
    }

    @Override
    public String formatAnswer(List<Integer> checkStatus) {
        if (checkStatus != null && checkStatus.size() > 0) {
            int index = checkStatus.get(0);
            // Only the first selected index counts: 0 gives 对, 1 gives 错, and anything else gives
            // an empty string.
            return (index < 0 || index > 1) ? "" : judgeOptions[index];
        }

        return "";
    }

    @Override
    public List<Integer> parseAnswer(String answer) {
        List<Integer> checkStatus = new ArrayList<Integer>();
        for(int i = 0; i < judgeOptions.length; i++) {
            // Exact match only, so null or any other text yields an empty list.
            if(judgeOptions[i].equals(answer)) {
                checkStatus.add(i);
            }
        }
        return checkStatus;
    }

}
