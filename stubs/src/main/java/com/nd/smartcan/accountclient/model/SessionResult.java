/*
 * Stands in for the sign-in SDK's session answer: the session id that SMS sends and identify codes
 * belong to, and how many SMS this device has sent (3 or more: an identify code is needed).
 */
package com.nd.smartcan.accountclient.model;

public class SessionResult {

    private final String sessionId;
    private final int opCount;

    public SessionResult(String sessionId, int opCount) {
        this.sessionId = sessionId;
        this.opCount = opCount;
    }

    public String getSessionId() {
        return sessionId;
    }

    public int getOpCount() {
        return opCount;
    }
}
