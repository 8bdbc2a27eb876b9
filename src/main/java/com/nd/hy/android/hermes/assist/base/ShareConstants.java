package com.nd.hy.android.hermes.assist.base;

/** What the share sheet shares by default; set when the app starts and by its configuration. */
public final class ShareConstants {

    public static String TITLE;
    public static String CONTENT;
    /** The shared link, a page on the app's server. */
    public static String URL;
    public static String IMAGE_URL;

    private ShareConstants() {
    }
}
