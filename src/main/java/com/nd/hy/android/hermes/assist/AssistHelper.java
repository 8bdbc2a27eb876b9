package com.nd.hy.android.hermes.assist;

/** Choices the user made for this run of the app. */
public final class AssistHelper {

    /** The user agreed to play video over mobile data. */
    public static boolean isVideoAllowed;

    private AssistHelper() {
    }
}
