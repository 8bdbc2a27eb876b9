/*
 * Reads the current user's balance from the shared lesson API; execute returns the API's value
 * unchanged.
 */
package com.nd.android.lesson.action;

import com.nd.android.lesson.service.api.AppClient;
import com.nd.hy.android.hermes.frame.action.Action;

/** The user's balance in cents. */
public class GetBalanceAction implements Action<Integer> {

    @Override
    public Integer execute() throws Exception {
        return AppClient.INSTANCE.getApi().getBalance();
    }
}
