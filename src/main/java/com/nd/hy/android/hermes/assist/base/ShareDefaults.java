package com.nd.hy.android.hermes.assist.base;

/** Addresses of the app's server and its web pages; set by the app's configuration at start. */
public final class ShareDefaults {

    public static String BASE_URL;
    public static String WEB_BASE_URL;

    private ShareDefaults() {
    }
}
