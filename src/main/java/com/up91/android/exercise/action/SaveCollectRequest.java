/*
 * Posts the given SaveCollectResult to the favourites endpoint as the JSON body. Nothing comes
 * back beyond success, and a nonzero envelope code raises an IOException.
 */
package com.up91.android.exercise.action;

import com.nd.hy.android.hermes.frame.action.Action;
import com.up91.android.exercise.service.api.ExerciseClient;
import com.nd.hy.android.hermes.frame.action.None;
import com.up91.android.exercise.service.model.SaveCollectResult;

/** Puts a question among the favourites in a category. */
public class SaveCollectRequest implements Action<None> {
    private final SaveCollectResult collect;

    public SaveCollectRequest(SaveCollectResult collect) {
        this.collect = collect;
    }

    @Override
    public None execute() throws Exception {
        return ExerciseClient.call("POST", "/api/exercise/favourites", collect, None.class);
    }
}
