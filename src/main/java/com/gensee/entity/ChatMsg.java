package com.gensee.entity;

/** One chat message of a live class or a recording: who sent it, what and when. */
public class ChatMsg {

    private String senderName;
    private String content;
    private String time;

    public ChatMsg() {
    }

    public ChatMsg(String senderName, String content, String time) {
        this.senderName = senderName;
        this.content = content;
        this.time = time;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
