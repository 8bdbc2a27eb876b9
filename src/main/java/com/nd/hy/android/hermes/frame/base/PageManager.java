/*
 * Tracks open activities through the lifecycle callbacks that AppHolder.init registers. An
 * activity is added when it is created and removed when it is destroyed, so the list keeps
 * creation order. destroyExcept uses that list to close every page but one kind, for example to
 * return to a single screen.
 */
package com.nd.hy.android.hermes.frame.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/** The activities now open, in the order they were created. */
public enum PageManager implements Application.ActivityLifecycleCallbacks {
    INSTANCE;

    private final List<Activity> pages = new ArrayList<>();

    /** Finishes every open activity that is not of the given class. */
    public void destroyExcept(Class<? extends Activity> keep) {
        // The loop runs over a copy, so removals made by onActivityDestroyed cannot disturb it.
        for (Activity page : new ArrayList<>(pages)) {
            // The classes are compared exactly, so a subclass of keep is finished too.
            if (page.getClass() != keep) {
                page.finish();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        pages.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        pages.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
