/*
 * Stands in for the sign-in SDK's asynchronous login answer (third-party login), delivered on the
 * main thread.
 */
package com.nd.smartcan.accountclient;

import com.nd.smartcan.accountclient.core.AccountException;

public interface LoginCallback {
    void onSuccess(CurrentUser currentUser);

    void onCanceled();

    void onFailed(AccountException e);
}
