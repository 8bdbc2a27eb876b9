package com.nd.android.lesson.model;

/** The course resource kinds the lesson screens tell apart, by the server's resourceType level. */
public enum ResourceType {
    GENSEE_LIVE(101), GENSEE_RECORD(102);

    private final int resLevel;

    ResourceType(int resLevel) {
        this.resLevel = resLevel;
    }

    public int getResLevel() {
        return resLevel;
    }
}
