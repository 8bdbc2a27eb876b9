package com.nd.hy.android.hermes.frame.base;

import android.app.Application;
import android.content.Context;

import com.nd.hy.android.commons.util.net.NetStateManager;

/** The application context for code that has none at hand; set once when the application starts. */
public final class AppHolder {

    private static Context sContext;

    private AppHolder() {
    }

    /** Keeps the context, starts tracking open pages and watching the network. */
    public static void init(Application application) {
        sContext = application.getApplicationContext();
        application.registerActivityLifecycleCallbacks(PageManager.INSTANCE);
        NetStateManager.init(application);
    }

    public static Context getContext() {
        return sContext;
    }

    /** The string resource, formatted with the arguments if any are given. */
    public static String getString(int resId, Object... formatArgs) {
        return formatArgs.length == 0 ? sContext.getString(resId) : sContext.getString(resId, formatArgs);
    }
}
