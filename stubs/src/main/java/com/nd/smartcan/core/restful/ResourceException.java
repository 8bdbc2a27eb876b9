/*
 * Stands in for the sign-in SDK's REST failure: a call to the sign-in service that failed, with
 * the service's error details.
 */
package com.nd.smartcan.core.restful;

public class ResourceException extends Exception {

    private final ExtraErrorInfo errorInfo;

    public ResourceException(ExtraErrorInfo errorInfo) {
        super(errorInfo.getCode() + ": " + errorInfo.getMessage());
        this.errorInfo = errorInfo;
    }

    public ExtraErrorInfo getErrorInfo() {
        return errorInfo;
    }
}
