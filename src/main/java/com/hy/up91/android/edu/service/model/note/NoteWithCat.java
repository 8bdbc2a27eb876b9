/*
 * The Jackson target for one page of notes returned by EduApi.getNotes. Unknown fields are
 * skipped, and any field missing from the response stays null or 0.
 */
package com.hy.up91.android.edu.service.model.note;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/** A page of the user's notes, with the totals and (on the first page) the noted questions' ids. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NoteWithCat {

    /**
     * Null when the response leaves this field out, so callers must check it before iterating.
     */
    private List<Integer> questionIds;
    private int totalCount;
    private int totalQuestionCount;
    private List<MyNote> noteLists;

    public List<Integer> getQuestionIds() {
        return questionIds;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getTotalQuestionCount() {
        return totalQuestionCount;
    }

    public List<MyNote> getNoteLists() {
        return noteLists;
    }

    /**
     * One note. noteId and catalogId are parsed but have no getter, so only questionId, content
     * and createTime reach callers.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class MyNote {
        private int noteId;
        private int questionId;
        private int catalogId;
        private String content;
        /**
         * Kept as the server's string; this class does no date parsing.
         */
        private String createTime;

        public int getQuestionId() {
            return questionId;
        }

        public String getContent() {
            return content;
        }

        public String getCreateTime() {
            return createTime;
        }
    }
}
