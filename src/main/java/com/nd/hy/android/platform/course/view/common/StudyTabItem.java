package com.nd.hy.android.platform.course.view.common;

import android.os.Bundle;

/**
 * One tab of the study page: its title, the fragment class shown and that fragment's arguments.
 */
public class StudyTabItem {

    private final int titleResId;
    private final Class<?> fragmentClazz;
    private final Bundle arguments;

    public StudyTabItem(int titleResId, Class<?> fragmentClazz, Bundle arguments) {
        this.titleResId = titleResId;
        this.fragmentClazz = fragmentClazz;
        this.arguments = arguments;
    }

    public int getTitleResId() {
        return titleResId;
    }

    public Class<?> getFragmentClazz() {
        return fragmentClazz;
    }

    public Bundle getArguments() {
        return arguments;
    }
}
