/*
 * One point in a video's time, with the ids of the questions to ask there and whether they have
 * been asked; VideoExercisePlugin reads the time and sets the flag.
 */
package com.nd.hy.android.video.exercise.mode;

import java.util.ArrayList;
import java.util.List;

/**
 * Questions asked together at one time of a video.
 */
public class VideoQuestion {

    /**
     * Returned as is by getQuestionIds, so callers see later additions; a duplicate id is kept.
     */
    private final List<Integer> questionIds = new ArrayList<>();
    private Integer questionInTime;
    /**
     * Starts false and is set true when the plugin opens the paper, whatever the user then
     * answers.
     */
    private boolean isAnswered;

    public void addQuestionId(Integer questionId) {
        questionIds.add(questionId);
    }

    public void setQuestionInTime(Integer questionInTime) {
        this.questionInTime = questionInTime;
    }

    public void setIsAnswered(boolean isAnswered) {
        this.isAnswered = isAnswered;
    }

    public List<Integer> getQuestionIds() {
        return questionIds;
    }

    /**
     * Seconds into the video.
     */
    public Integer getQuestionInTime() {
        return questionInTime;
    }

    public boolean isAnswered() {
        return isAnswered;
    }
}
