/*
 * Plain Serializable record of one paper's identifiers, title and time limit, with no logic beyond
 * getters and setters.
 */
package com.up91.android.exercise.service.model.paper;

import java.io.Serializable;

/** A test paper: its id, bank, title and time limit in seconds. */
public class Paper implements Serializable {
    private int paperId;
    private int bankId;
    private String title;
    /**
     * Kept as an int, and the setter accepts any value, including zero or negatives, so callers
     * decide what such a limit means.
     */
    private int completionSeconds;

    public int getPaperId() {
        return paperId;
    }

    public void setPaperId(int paperId) {
        this.paperId = paperId;
    }

    public int getBankId() {
        return bankId;
    }

    public void setBankId(int bankId) {
        this.bankId = bankId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCompletionSeconds() {
        return completionSeconds;
    }

    public void setCompletionSeconds(int completionSeconds) {
        this.completionSeconds = completionSeconds;
    }
}
