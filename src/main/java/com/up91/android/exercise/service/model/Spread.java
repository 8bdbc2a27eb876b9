package com.up91.android.exercise.service.model;

import java.io.Serializable;

/** How many of a node's wrong questions stand at one mastery level. */
public class Spread implements Serializable {
    private int level;
    private int count;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
