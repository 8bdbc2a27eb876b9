package com.gensee.vote;

import java.util.ArrayList;
import java.util.List;

public class VoteGroup {
    private String m_strText = "";
    private List<VoteQuestion> m_questions = new ArrayList<VoteQuestion>();

    public String getM_strText() {
        return m_strText;
    }

    public void setM_strText(String text) {
        m_strText = text;
    }

    public List<VoteQuestion> getM_questions() {
        return m_questions;
    }

    /**
     * Whether any answer of any question has been picked.
     */
    public boolean haveAnswer() {
        for (VoteQuestion q : m_questions) {
            for (VoteAnswer a : q.getM_answers()) {
                if (a.isM_bChoose()) {
                    return true;
                }
            }
        }
        return false;
    }
}
