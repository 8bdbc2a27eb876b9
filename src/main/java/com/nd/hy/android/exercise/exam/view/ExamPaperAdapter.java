/*
 * Supplies one body-page fragment per page of an exam paper to a ViewPager through the
 * state-saving pager adapter. Created fragments are remembered by position as weak references, so
 * getItem returns a still-living fragment instead of building a new one, while the cache never
 * keeps a fragment alive.
 */
package com.nd.hy.android.exercise.exam.view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.util.SparseArrayCompat;

import com.nd.hy.android.exercise.exam.data.ExamPaper;
import com.nd.sdp.imapp.fix.Hack;

import java.lang.ref.WeakReference;

public class ExamPaperAdapter extends FragmentStatePagerAdapter {

    private SparseArrayCompat<WeakReference<ExamPaperBodyPageFragment>> fragmentCache;

    private ExamPaper paper;

    public ExamPaperAdapter(FragmentManager fm, ExamPaper paper) {
        super(fm);
        fragmentCache = new SparseArrayCompat<WeakReference<ExamPaperBodyPageFragment>>();
        this.paper = paper;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public Fragment getItem(int position) {
        if (isFragmentCached(position)) {
            ExamPaperBodyPageFragment cached = fragmentCache.get(position).get();
            if (cached != null) {
                return cached;
            }
        }
        return createFragment(position);
    }

    @Override
    public int getCount() {
        return paper.getPaperCount();
    }

    private ExamPaperBodyPageFragment createFragment(int position) {
        // Each fragment receives the total page count and its own position.
        ExamPaperBodyPageFragment fragment = ExamPaperBodyPageFragment.newInstance(paper.getPaperCount(), position);
        fragmentCache.put(position, new WeakReference<ExamPaperBodyPageFragment>(fragment));
        return fragment;
    }

    /**
     * A missing entry and a cleared reference both count as not cached, so either leads
     * createFragment to replace the entry.
     */
    private boolean isFragmentCached(int position) {
        WeakReference<ExamPaperBodyPageFragment> weakReference = fragmentCache.get(position);
        if (weakReference != null && weakReference.get() != null) {
            return true;
        }
        return false;
    }
}
