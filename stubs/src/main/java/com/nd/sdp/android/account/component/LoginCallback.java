/*
 * Stands in for the sign-in SDK's login component callback, which the sign-in screens implement:
 * the identify-code image to show (base64 PNG; empty to hide it), the loading state, and the
 * outcome. LoginHelper calls it on the main thread.
 */
package com.nd.sdp.android.account.component;

public interface LoginCallback {
    void showVerifyImageView(String codeType);

    void setLoadingIndicator(boolean loading);

    void onLoginSecessfully();

    void onLoginFailed(String errorCode, String errorMessage);
}
