package com.nd.hy.android.hermes.assist;

/** The signed-in user's id and the server's clock. */
public final class UserHelper {

    private static final UserHelper INSTANCE = new UserHelper();

    private volatile long serverOffset;

    private UserHelper() {
    }

    public static UserHelper getInstance() {
        return INSTANCE;
    }

    public int getUserId() {
        return AssistModule.INSTANCE.getUserState().getUserId();
    }

    /** The server's time in ms: the device's clock corrected by the last server time seen. */
    public long getCurrentTime() {
        return System.currentTimeMillis() + serverOffset;
    }

    /** Takes the server's time (ms) from a response, so getCurrentTime follows the server's clock. */
    public void setServerTime(long serverTime) {
        serverOffset = serverTime - System.currentTimeMillis();
    }
}
