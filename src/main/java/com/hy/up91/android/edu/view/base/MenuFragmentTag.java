package com.hy.up91.android.edu.view.base;

/** The pages ContainerActivity shows, each with its fragment class and title. */
public enum MenuFragmentTag {
    OffLineCourseFragment("com.nd.android.lesson.view.fragment.HasSignUpLessonFragment", com.up591.android.R.string.off_line_course);

    public final String fragmentClass;
    public final int title;

    MenuFragmentTag(String fragmentClass, int title) {
        this.fragmentClass = fragmentClass;
        this.title = title;
    }
}
