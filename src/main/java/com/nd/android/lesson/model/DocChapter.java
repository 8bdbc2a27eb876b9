package com.nd.android.lesson.model;

/** A chapter mark of a recording: its name and where it starts in the video (ms). */
public class DocChapter {

    private String name;
    private int progress;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getProgress() {
        return progress;
    }
}
