/*
 * The Jackson target for one page of messages returned by EduApi.getMessages: the total count
 * across all pages and this page's items. Unknown JSON fields are skipped at both the page level
 * and the item level.
 */
package com.hy.up91.android.edu.service.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/** A page of the user's messages and how many there are in all. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Message {

    private int totalCount;
    private List<MessageItem> items;

    public int getTotalCount() {
        return totalCount;
    }

    public List<MessageItem> getItems() {
        return items;
    }

    /**
     * One message as the server sends it. Apart from content, its fields can only be read, not
     * changed, after parsing.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class MessageItem {
        private int id;
        private int msgType;
        private int data;
        private String title;
        private String content;
        private String url;
        private boolean hasRead;

        public int getId() {
            return id;
        }

        public int getMsgType() {
            return msgType;
        }

        public int getData() {
            return data;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        /**
         * The only setter, which lets callers replace a message's content after parsing.
         */
        public void setContent(String content) {
            this.content = content;
        }

        public String getUrl() {
            return url;
        }

        /**
         * Named getHasRead rather than isHasRead; Jackson still maps it to the hasRead property.
         */
        public boolean getHasRead() {
            return hasRead;
        }
    }
}
