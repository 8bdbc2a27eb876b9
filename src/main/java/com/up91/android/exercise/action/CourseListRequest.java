/*
 * Posts the course ids as a JSON array body to the impressions endpoint. The None result carries
 * nothing, so callers learn of success only because no exception was thrown.
 */
package com.up91.android.exercise.action;

import com.nd.hy.android.hermes.frame.action.Action;
import com.up91.android.exercise.service.api.ExerciseClient;
import com.nd.hy.android.hermes.frame.action.None;

import java.util.ArrayList;

/** Reports the courses whose ads were shown. */
public class CourseListRequest implements Action<None> {
    private final ArrayList<String> courseIds;

    public CourseListRequest(ArrayList<String> courseIds) {
        this.courseIds = courseIds;
    }

    @Override
    public None execute() throws Exception {
        return ExerciseClient.call("POST", "/api/advertisements/impressions", courseIds, None.class);
    }
}
