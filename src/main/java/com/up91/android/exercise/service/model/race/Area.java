package com.up91.android.exercise.service.model.race;

import java.io.Serializable;

/** How many users scored in one band. */
public class Area implements Serializable {
    private int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
