package com.hy.up91.android.edu.helper;

/** The register screen opened from the app's own sign-in flow. */
public final class RegisterFlowHelper {

    private RegisterFlowHelper() {
    }

    /** A new account starts without what an earlier account left cached. */
    public static void onInnerRegister() {
        CacheHelper.clear();
    }
}
