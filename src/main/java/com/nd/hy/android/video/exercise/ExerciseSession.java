package com.nd.hy.android.video.exercise;

import com.nd.hy.android.video.exercise.mode.VideoQuestionList;

import java.util.HashMap;
import java.util.Map;

/**
 * The questions of one video (keyed by its id), placed at times of the video.
 */
public class ExerciseSession {

    private static final Map<String, ExerciseSession> sessions = new HashMap<>();

    private VideoQuestionList questionList;

    public static ExerciseSession getInstance(String id) {
        ExerciseSession session = sessions.get(id);
        if (session == null) {
            session = new ExerciseSession();
            sessions.put(id, session);
        }
        return session;
    }

    /**
     * A new session for the id (a new opening of its video), in place of the earlier one, so that
     * questions left from an earlier opening, or arriving late for it, are not asked again.
     */
    public static ExerciseSession create(String id) {
        sessions.put(id, new ExerciseSession());
        return sessions.get(id);
    }

    public void openExercise(ExerciseLoader loader) {
        loader.loadExercise(new ExerciseLoader.LoadingListener() {
            @Override
            public void onExerciseLoaded(VideoQuestionList list) {
                questionList = list;
            }
        });
    }

    /**
     * Null until the loader has delivered.
     */
    public VideoQuestionList getQuestionList() {
        return questionList;
    }
}
