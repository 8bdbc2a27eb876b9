/*
 * Stands in for the sign-in SDK's REST error details: the service's error code (e.g.
 * "UC/SESSION_EXPIRED") and its message.
 */
package com.nd.smartcan.core.restful;

public class ExtraErrorInfo {

    private final String code;
    private final String message;

    public ExtraErrorInfo(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
