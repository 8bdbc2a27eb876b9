/*
 * Fetches the user's address list from the main API client and returns the Observable for the
 * caller to subscribe to.
 */
package com.nd.android.lesson.service.api.request;

import com.nd.android.lesson.model.AddressWrapper;
import com.nd.android.lesson.service.api.AppClient;

import rx.Observable;

/** The user's delivery addresses. */
public class AddressRequest {

    public static Observable<AddressWrapper> getAddresses() {
        return AppClient.INSTANCE.getApi().getAddresses();
    }
}
