package com.nd.hy.android.video.exercise;

import com.nd.hy.android.video.exercise.mode.VideoQuestionList;

/**
 * Supplies the questions that go with a video.
 */
public interface ExerciseLoader {

    void loadExercise(LoadingListener listener);

    interface LoadingListener {
        void onExerciseLoaded(VideoQuestionList questionList);
    }
}
