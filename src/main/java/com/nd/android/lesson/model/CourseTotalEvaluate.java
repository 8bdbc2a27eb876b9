package com.nd.android.lesson.model;

/** The summary of a course's evaluations: the average score and how many there are. */
public class CourseTotalEvaluate {

    private float score;
    private int count;

    public float getScore() {
        return score;
    }

    public int getCount() {
        return count;
    }
}
