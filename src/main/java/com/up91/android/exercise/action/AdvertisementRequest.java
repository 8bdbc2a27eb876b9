/*
 * Fetches the app's advertisements for one slot in a single GET and keeps only the first.
 */
package com.up91.android.exercise.action;

import com.nd.hy.android.hermes.frame.action.Action;
import com.up91.android.exercise.service.api.ExerciseClient;
import com.nd.hy.android.hermes.assist.model.Advertisement;

import java.util.ArrayList;

/** The app's ads of one ad slot. */
public class AdvertisementRequest implements Action<Advertisement> {
    private final int type;
    private final int offset;
    private final int limit;
    private final boolean cacheable;
    private final int slot;

    public AdvertisementRequest(int type, int offset, int limit, boolean cacheable, int slot) {
        this.type = type;
        this.offset = offset;
        this.limit = limit;
        this.cacheable = cacheable;
        this.slot = slot;
    }

    @Override
    public Advertisement execute() throws Exception {
        // Values are appended without encoding and the boolean prints as true or false, e.g.
        // type=1&offset=0&limit=1&cacheable=true&advIds=3.
        ArrayList<Advertisement> ads = ExerciseClient.call("GET", "/api/advertisements?type=" + type + "&offset=" + offset
                + "&limit=" + limit + "&cacheable=" + cacheable + "&advIds=" + slot, null,
                ExerciseClient.types().constructCollectionType(ArrayList.class, Advertisement.class));
        // A missing or empty list gives null, so callers must handle having no ad.
        return ads == null || ads.isEmpty() ? null : ads.get(0);
    }
}
