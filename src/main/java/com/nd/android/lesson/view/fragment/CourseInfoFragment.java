/*
 * Builds the course info screen inside CourseDetailActivity: the title from the intent, a back
 * button, and two tabs over a ViewPager. The pager's adapter creates CourseDetailFragment for page
 * 0 and CourseCommentFragment for page 1, each with the course id in its arguments. Tab taps move
 * the pager, and page changes update the tabs' selected state, so both stay in step through
 * selectTab.
 */
package com.nd.android.lesson.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.nd.android.lesson.R;
import com.nd.hy.android.hermes.assist.view.base.AssistFragment;

/**
 * The course detail page of CourseDetailActivity (extras COURSE_ID, COURSE_TITLE): the title over
 * two tabs, the course's details and its evaluations. It holds the loading and the retry views
 * that CourseDetailFragment looks up in the activity.
 */
public class CourseInfoFragment extends AssistFragment implements View.OnClickListener {

    private ViewPager pager;
    private TextView detailTab;
    private TextView commentTab;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_course_info;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        // Read as a long, defaulting to 0 when the extra is absent.
        final long courseId = getActivity().getIntent().getLongExtra("COURSE_ID", 0);
        ((TextView) findView(R.id.tv_header_title)).setText(getActivity().getIntent().getStringExtra("COURSE_TITLE"));
        findView(R.id.ib_left).setOnClickListener(this);
        detailTab = (TextView) findView(R.id.tv_tab_detail);
        commentTab = (TextView) findView(R.id.tv_tab_comment);
        detailTab.setOnClickListener(this);
        commentTab.setOnClickListener(this);
        pager = (ViewPager) findView(R.id.vp_course_info);
        pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                Bundle args = new Bundle();
                Fragment fragment;
                // Both pages get the id under the same key but in different types: the detail page
                // a long, the comment page an int. Each fragment must read its own type. The int
                // cast keeps only the low 32 bits of the id.
                if (position == 0) {
                    args.putLong("course_id", courseId);
                    fragment = new CourseDetailFragment();
                } else {
                    args.putInt("course_id", (int) courseId);
                    fragment = new CourseCommentFragment();
                }
                fragment.setArguments(args);
                return fragment;
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
        // Swipes update the tabs here. Tab taps move the pager in onClick, which in turn fires
        // this listener.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        // Sets the initial tab state, since the listener only fires when the page changes.
        selectTab(0);
    }

    private void selectTab(int position) {
        detailTab.setSelected(position == 0);
        commentTab.setSelected(position == 1);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ib_left) {
            getActivity().finish();
        } else {
            // Any clicked view other than the back button and the detail tab goes to page 1; the
            // comment tab is the only other view registered.
            pager.setCurrentItem(v.getId() == R.id.tv_tab_detail ? 0 : 1);
        }
    }
}
