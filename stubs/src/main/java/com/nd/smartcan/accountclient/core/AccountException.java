/*
 * Stands in for the sign-in SDK's account failure: a refused sign-in, SMS or registration, with
 * the service's "UC/..." code in getErrorInfo() and the text to show in getErrorMessage().
 */
package com.nd.smartcan.accountclient.core;

import com.nd.smartcan.core.restful.ExtraErrorInfo;
import com.nd.smartcan.core.restful.ResourceException;

public class AccountException extends ResourceException {

    public AccountException(String code, String message) {
        super(new ExtraErrorInfo(code, message));
    }

    public String getErrorMessage() {
        return getErrorInfo().getMessage();
    }
}
