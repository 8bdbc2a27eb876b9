package com.up91.android.exercise.service.model;

/** The user's state in a race, with the time (ms) its formal statistics are ready. */
public class UserRaceState {
    private int status;
    private long formalStatTimeout;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getFormalStatTimeout() {
        return formalStatTimeout;
    }

    public void setFormalStatTimeout(long formalStatTimeout) {
        this.formalStatTimeout = formalStatTimeout;
    }
}
