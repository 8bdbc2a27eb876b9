package com.hy.up91.android.edu.view.base;

/** The pages ContainerActivity shows. */
public enum MenuFragmentTag {
    OffLineCourseFragment
}
