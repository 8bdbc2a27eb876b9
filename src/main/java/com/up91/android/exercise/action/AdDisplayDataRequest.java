package com.up91.android.exercise.action;

import com.nd.hy.android.hermes.frame.action.Action;
import com.up91.android.exercise.service.api.ExerciseClient;
import com.up91.android.exercise.service.model.ad.AdResDealResult;

/** Third-party ads, shown when the app has none of its own. */
public class AdDisplayDataRequest implements Action<AdResDealResult> {
    public AdDisplayDataRequest() {
    }

    @Override
    public AdResDealResult execute() throws Exception {
        return ExerciseClient.get("/api/advertisements/display-data", AdResDealResult.class);
    }
}
