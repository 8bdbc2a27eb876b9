/*
 * Groups the integer type codes with static predicates that classify them and a lookup of each
 * code's displayed name. The predicates build on one another: isObjective reuses isChoice, which
 * reuses isMultiChoice, so changing one grouping also changes the ones built on it.
 */
package com.up91.android.exercise.service.model.question;

import com.nd.hy.android.hermes.frame.base.AppHolder;
import com.up91.android.exercise.R;

import java.util.Arrays;
import java.util.List;

/**
 * Question type codes: 10 single choice, 15 multiple choice, 20 indefinite choice, 25 subjective
 * (self-graded), 30 true or false, 40 fill in, 50 composite (a group of sub-questions).
 */
public final class QuestionType {
    public static final int SINGLE_CHOICE = 10;
    public static final int MULTI_CHOICE = 15;
    public static final int INDEFINITE_CHOICE = 20;
    public static final int SUBJECTIVE = 25;
    public static final int TRUE_OR_FALSE = 30;
    public static final int FILL_IN = 40;
    public static final int COMPOSITE = 50;

    /** The labels of a true-or-false question's two options; "1" answers the first. */
    public static final List<String> TRUE_OR_FALSE_OPTIONS = Arrays.asList("\u221a", "\u00d7");
    /** The labels of a self-graded question's two marks. */
    public static final List<String> OBJECTIVE_OPTIONS = Arrays.asList("\u221a", "\u00d7");

    private QuestionType() {
    }

    public static boolean isChoice(int type) {
        // True-or-false is not a choice here, even though isSingleChoice counts it.
        return type == SINGLE_CHOICE || isMultiChoice(type);
    }

    public static boolean isMultiChoice(int type) {
        return type == MULTI_CHOICE || type == INDEFINITE_CHOICE;
    }

    public static boolean isSingleChoice(int type) {
        // Unlike isChoice, this includes true-or-false, so code 30 passes here but fails isChoice.
        return type == SINGLE_CHOICE || type == TRUE_OR_FALSE;
    }

    public static boolean isObjective(int type) {
        // Objective means 10, 15, 20 or 30; 25, 40, 50 and any unknown code are not objective.
        return isChoice(type) || type == TRUE_OR_FALSE;
    }

    public static String getTypeName(int type) {
        int res;
        switch (type) {
            case SINGLE_CHOICE:
                res = R.string.question_type_single;
                break;
            case MULTI_CHOICE:
            case INDEFINITE_CHOICE:
                res = R.string.question_type_multi;
                break;
            case TRUE_OR_FALSE:
                res = R.string.question_type_judge;
                break;
            case COMPOSITE:
                res = R.string.question_type_group;
                break;
            default:
                // Subjective, fill in and any unlisted code all fall through to the subjective
                // name.
                res = R.string.question_type_subjective;
        }
        return AppHolder.getString(res);
    }
}
