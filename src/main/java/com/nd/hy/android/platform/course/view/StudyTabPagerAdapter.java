/*
 * Pager adapter that builds one fragment per StudyTabItem by reflection and takes each page title
 * from the item's string resource. Before a page is instantiated, any fragment still held under
 * the pager's tag for that position is removed. Because getItemPosition reports every page as
 * changed, a new list passed to setTabs and followed by notifyDataSetChanged rebuilds every page
 * instead of reusing old fragments.
 */
package com.nd.hy.android.platform.course.view;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import com.nd.hy.android.platform.course.view.common.StudyTabItem;
import com.nd.sdp.imapp.fix.Hack;

import java.util.List;

/**
 * Tab 页面 Adapter
 *
 */
public class StudyTabPagerAdapter extends FragmentPagerAdapter {

    private Context context;
    private List<StudyTabItem> tabs;

    FragmentManager fragmentManager;

    public StudyTabPagerAdapter(Context context, FragmentManager fm,
                                List<StudyTabItem> tabs) {
        super(fm);
        this.context = context;
        this.tabs = tabs;
        this.fragmentManager = fm;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return context.getString(tabs.get(position).getTitleResId());
    }

    @Override
    public Fragment getItem(int position) {
        return createFragment(position);
    }

    /**
     * The fragment class needs an accessible no-argument constructor; if reflection fails, the
     * stack trace is printed and null is returned. Arguments are attached only when the item has
     * them.
     */
    private Fragment createFragment(int position) {
        StudyTabItem item = tabs.get(position);
        Fragment fragment = null;
        try {
            fragment = (Fragment) item.getFragmentClazz().newInstance();
            if (item.getArguments() != null) {
                fragment.setArguments(item.getArguments());
            }
            return fragment;
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // 清除无用的Fragment
        removeStaleFragment(container, position);
        return super.instantiateItem(container, position);
    }

    /**
     * The removal is executed at once so that super.instantiateItem, which looks up the fragment
     * by this same tag, finds nothing and calls getItem for a new one. commitAllowingStateLoss
     * lets this run even after the activity has saved its state.
     */
    private void removeStaleFragment(ViewGroup container, int position) {
        String tag = makeSwitcherTag(container.getId(), position);
        Fragment fragment = fragmentManager.findFragmentByTag(tag);

        if (fragment != null) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.remove(fragment);
            ft.commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        }
    }

    /**
     * Fragment管理器的标签串。在ViewPager重建时Fragment会自动搜索该标签
     */
    private String makeSwitcherTag(int viewId, int index) {
        // For container id 100 and position 2 this gives android:switcher:100:2.
        return "android:switcher:" + viewId + ":" + index;
    }

    /**
     * 使刷新成为可能
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    public List<StudyTabItem> getTabs() {
        return tabs;
    }

    public void setTabs(List<StudyTabItem> pTabs) {
        tabs = pTabs;
    }
}
