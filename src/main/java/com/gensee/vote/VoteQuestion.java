package com.gensee.vote;

import java.util.ArrayList;
import java.util.List;

public class VoteQuestion {
    private String m_strText = "";
    private List<VoteAnswer> m_answers = new ArrayList<VoteAnswer>();

    public String getM_strText() {
        return m_strText;
    }

    public void setM_strText(String text) {
        m_strText = text;
    }

    public List<VoteAnswer> getM_answers() {
        return m_answers;
    }
}
