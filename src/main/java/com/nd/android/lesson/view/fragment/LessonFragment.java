/*
 * Hosts one child fragment from LessonPagerAdapter inside a plain RelativeLayout, with no
 * ViewPager. setCurrentPosition drives the adapter in the order a ViewPager would:
 * instantiateItem, setPrimaryItem, then finishUpdate. After the state is restored,
 * showCurrentFragment shows the child whose index equals the restored mCurPosition and hides the
 * rest. onSaveInstanceState passes the save through to the adapter.
 */
package com.nd.android.lesson.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RelativeLayout;

import com.nd.android.lesson.R;
import com.nd.android.lesson.view.adapter.LessonPagerAdapter;
import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.hermes.assist.view.base.BaseFragment;
import com.nd.sdp.imapp.fix.Hack;

import java.util.List;

/**
 * 课程 Fragment
 */
public class LessonFragment extends BaseFragment {

    private RelativeLayout contentLayout;

    private LessonPagerAdapter pagerAdapter;

    @Restore
    private int mCurPosition;

    public LessonFragment() {
        // Never executed; only references Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_lesson;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        setupContent();
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {

        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            // Only after a real restore: the child fragments already exist again, so only their
            // visibility needs setting.
            showCurrentFragment();
        }
    }

    private void showCurrentFragment() {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        List<Fragment> fragmentList = fm.getFragments();
        if (null != fragmentList) {
            int size = fragmentList.size();
            for (int i = 0; i < size; i++) {
                Fragment f = fragmentList.get(i);
                // Assumes the child manager's fragment order matches adapter positions, so index i
                // is page i.
                if (mCurPosition == i) {
                    ft.show(f);
                } else {
                    ft.hide(f);
                }
            }
        }
        ft.commit();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
        if (pagerAdapter != null) {
            pagerAdapter.saveState();
        }
    }

    private void setupContent() {
        contentLayout = (RelativeLayout) findView(R.id.rl_middle_content);

        // The adapter works on the child fragment manager, so the pages it creates are this
        // fragment's children.
        pagerAdapter = new LessonPagerAdapter(getChildFragmentManager());
        setCurrentPosition(mCurPosition);
    }

    public void setCurrentPosition(int currentPosition) {
        this.mCurPosition = currentPosition;
        Fragment fragment = (Fragment) pagerAdapter.instantiateItem(contentLayout, mCurPosition);
        pagerAdapter.setPrimaryItem(contentLayout, 0, fragment);
        // finishUpdate is the last step of the adapter sequence and applies the pending changes,
        // so it must follow instantiateItem and setPrimaryItem.
        pagerAdapter.finishUpdate(contentLayout);
    }

}
