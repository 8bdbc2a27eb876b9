/*
 * Feeds a ViewPager with a single page holding a HasSignUpLessonFragment.
 */
package com.nd.android.lesson.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.nd.android.lesson.view.fragment.HasSignUpLessonFragment;

/** The pages of the lesson tab: the enrolled courses. */
public class LessonPagerAdapter extends FragmentPagerAdapter {

    public LessonPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter only calls this when no fragment for the position is attached yet,
        // so returning a new instance does not duplicate the page.
        return new HasSignUpLessonFragment();
    }

    @Override
    public int getCount() {
        return 1;
    }
}
