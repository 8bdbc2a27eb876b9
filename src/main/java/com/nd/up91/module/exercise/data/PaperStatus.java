/*
 * Only the two review states count as checking, and only CONTINUE_PAPER counts as continuing, so
 * NEW_PAPER is neither.
 */
package com.nd.up91.module.exercise.data;

/**
 * 试卷状态：新做、继续、查看全部、只看错题。
 */
public enum PaperStatus {
    NEW_PAPER, CONTINUE_PAPER, CHECK_PAPER, CHECK_WRONG_PAPER;

    public boolean isPaperCheck() {
        return this == CHECK_PAPER || this == CHECK_WRONG_PAPER;
    }

    public boolean isPaperContinue() {
        return this == CONTINUE_PAPER;
    }
}
