package com.up91.android.exercise.data;

import com.up91.android.exercise.service.api.ExerciseClient;
import com.up91.android.exercise.service.model.RefreshQuestion;

import java.util.concurrent.Callable;

import rx.Observable;

/** The user's exercise statistics as observables (the call runs where it is subscribed). */
public final class ExerciseDataManager {
    private ExerciseDataManager() {
    }

    /** The user's answer statistics over the catalog tree from the node, down the given depth. */
    public static Observable<RefreshQuestion> loadRefreshQuestion(final int catalogId, final int type, final int depth) {
        return Observable.fromCallable(new Callable<RefreshQuestion>() {
            @Override
            public RefreshQuestion call() throws Exception {
                return ExerciseClient.get("/api/users/me/answer-spread?catalogId=" + catalogId + "&type=" + type
                        + "&depth=" + depth, RefreshQuestion.class);
            }
        });
    }
}
