package com.hy.up91.android.edu.helper;

import com.hy.up91.android.edu.base.config.AppConfig;

/** The register screen opened from the app's own sign-in flow. */
public final class RegisterFlowHelper {

    private RegisterFlowHelper() {
    }

    /** Registering in the app's own flow counts as its first sign-in, as an inner login does. */
    public static void onInnerRegister() {
        if (AppConfig.firstLogin) {
            AppConfig.handleFirstLogin();
        }
    }
}
