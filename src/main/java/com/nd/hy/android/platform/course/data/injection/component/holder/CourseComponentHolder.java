/*
 * Holds one component in a static field. get returns null until DataModule.init calls set, and
 * each set replaces the component used for later injections.
 */
package com.nd.hy.android.platform.course.data.injection.component.holder;

import com.nd.hy.android.platform.course.data.injection.component.CourseDataComponent;

/**
 * Keeps the data component that DataModule.init installs.
 */
public class CourseComponentHolder {

    private static CourseDataComponent sComponent;

    public static CourseDataComponent get() {
        return sComponent;
    }

    public static void set(CourseDataComponent component) {
        sComponent = component;
    }
}
