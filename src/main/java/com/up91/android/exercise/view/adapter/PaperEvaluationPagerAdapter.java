package com.up91.android.exercise.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.up91.android.exercise.view.fragment.PaperEvaluationAnalysysFragment;

/** A paper result's tab: the ability analysis (the app has no rank page). */
public class PaperEvaluationPagerAdapter extends FragmentPagerAdapter {
    public PaperEvaluationPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return new PaperEvaluationAnalysysFragment();
    }

    @Override
    public int getCount() {
        return 1;
    }
}
