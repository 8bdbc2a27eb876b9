package com.nd.hy.android.video.exercise.mode;

import java.util.ArrayList;

/**
 * The questions of a video, in time order.
 */
public class VideoQuestionList extends ArrayList<VideoQuestion> {

    public void addQuestion(VideoQuestion question) {
        add(question);
    }
}
