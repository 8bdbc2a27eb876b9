package com.up91.android.exercise.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.up91.android.exercise.view.fragment.EvaluationAnalysysFragment;

/** A race result's tab: the ability analysis (the app has no rank page). */
public class EvaluationResultPagerAdapter extends FragmentPagerAdapter {
    public EvaluationResultPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return new EvaluationAnalysysFragment();
    }

    @Override
    public int getCount() {
        return 1;
    }
}
