/*
 * Supplies one PaperBodyPageFragment per page of the paper and makes the ViewPager rebuild its
 * pages after a data change. Created fragments are kept by position through weak references, so
 * getItem can reuse one that is still alive instead of creating another. notifyDataSetChanged sets
 * lastCount, which makes the next getItemPosition calls report POSITION_NONE.
 */
package com.nd.up91.module.exercise.view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.util.SparseArrayCompat;

import com.nd.sdp.imapp.fix.Hack;
import com.nd.up91.module.exercise.data.Paper;

import java.lang.ref.WeakReference;

public class PaperPagerAdapter extends FragmentStatePagerAdapter {
    private Paper paper;
    /**
     * Number of POSITION_NONE answers still to give; reset to the page count on each
     * notifyDataSetChanged.
     */
    private int lastCount = 0;
    private SparseArrayCompat<WeakReference<PaperBodyPageFragment>> fragmentRefs = 
    		new SparseArrayCompat<WeakReference<PaperBodyPageFragment>>();

    public PaperPagerAdapter(FragmentManager fm, Paper paper) {
        super(fm);
        this.paper = paper;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public Fragment getItem(int position) {
        PaperBodyPageFragment fragment = hasLiveFragment(position) ? fragmentRefs.get(position).get() : null;
        return fragment != null ? fragment : createPageFragment(position);
    }

    @Override
    public int getCount() {
        return paper.getPaperCount();
    }

    private PaperBodyPageFragment createPageFragment(int position) {
        // The fragment receives the total page count at creation time together with its position.
        PaperBodyPageFragment fragment = PaperBodyPageFragment.newInstance(paper.getPaperCount(), position);
        fragmentRefs.put(position, new WeakReference<PaperBodyPageFragment>(fragment));
        return fragment;
    }

    private boolean hasLiveFragment(int position) {
        WeakReference<PaperBodyPageFragment> fragmentRef = fragmentRefs.get(position);
        return fragmentRef != null && fragmentRef.get() != null;
    }

    @Override
    public void notifyDataSetChanged() {
        // Must be set before calling super, because the superclass queries getItemPosition during
        // the update.
        lastCount = getCount();
        fragmentRefs.clear();
        super.notifyDataSetChanged();
    }

    /**
     * 由于{@link FragmentStatePagerAdapter}没有基于数据的改变不重新生成Fragment，
     * 为了解除限制. 重写PagerAdapter中的这个方法, 替换成这种实现.
     */
    @Override
    public int getItemPosition(Object object) {
        // Counts down once per object queried; with 5 pages, the first 5 calls after a notify
        // return POSITION_NONE and later calls use the default answer.
        if (lastCount > 0) {
            lastCount--;
            return POSITION_NONE;
        } else {
            return super.getItemPosition(object);
        }
    }
}
