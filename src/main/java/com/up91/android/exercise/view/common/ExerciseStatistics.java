package com.up91.android.exercise.view.common;

/**
 * The exercise now running: its course, catalog node and race (0 for practice). The local answer
 * and question queries are scoped by raceId.
 */
public final class ExerciseStatistics {
    public static int raceId;
    public static int courseId;
    public static int catalogId;

    private ExerciseStatistics() {
    }

    public static void init(int courseId, int raceId) {
        ExerciseStatistics.courseId = courseId;
        ExerciseStatistics.raceId = raceId;
    }

    /** A practice run over a catalog node of the course. */
    public static void recordExercise(int courseId, int catalogId) {
        init(courseId, 0);
        ExerciseStatistics.catalogId = catalogId;
    }

    /** A race or paper run in the course. */
    public static void record(int courseId, int raceId) {
        init(courseId, raceId);
    }

    public static void reset() {
        init(0, 0);
        catalogId = 0;
    }
}
