/*
 * Requests one page of consumption records through the shared lesson API.
 */
package com.nd.android.lesson.action;

import com.nd.android.lesson.model.ConsumptionDetails;
import com.nd.android.lesson.service.api.AppClient;
import com.nd.hy.android.hermes.frame.action.Action;

/** One page of the user's consumption records, newest first. */
public class GetConsumptionDetailsAction implements Action<ConsumptionDetails> {

    private final int size;
    private final int page;

    /**
     * Both values are fixed at construction, so each instance fetches exactly one page.
     */
    public GetConsumptionDetailsAction(int size, int page) {
        this.size = size;
        this.page = page;
    }

    @Override
    public ConsumptionDetails execute() throws Exception {
        // Size and page are handed to the API unchanged.
        return AppClient.INSTANCE.getApi().getConsumptionDetails(size, page);
    }
}
