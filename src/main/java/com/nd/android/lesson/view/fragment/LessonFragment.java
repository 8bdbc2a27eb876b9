/*
 * Hosts one child fragment from LessonPagerAdapter inside a plain RelativeLayout, with no
 * ViewPager. setCurrentPosition drives the adapter in the order a ViewPager would:
 * instantiateItem, setPrimaryItem, then finishUpdate. After the state is restored,
 * showCurrentFragment shows the adapter's page for the restored mCurPosition and hides the
 * rest. onSaveInstanceState passes the save through to the adapter. Above the page: the ad banner
 * (its liveId ads open the course's live class) and the entry to the recommended courses' grid.
 */
package com.nd.android.lesson.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nd.android.lesson.R;
import com.nd.android.lesson.access.AdvertisementApi;
import com.nd.android.lesson.live.LiveCourseOpener;
import com.nd.android.lesson.view.activity.AllOtherLessonActivity;
import com.nd.android.lesson.view.adapter.AdvertisementPagerAdapter;
import com.nd.android.lesson.view.adapter.LessonPagerAdapter;
import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.commons.util.LogUtil;
import com.nd.hy.android.hermes.assist.AssistContext;
import com.nd.hy.android.hermes.assist.listener.CompletionCallback;
import com.nd.hy.android.hermes.assist.listener.ResourceRequester;
import com.nd.hy.android.hermes.assist.model.Advertisement;
import com.nd.hy.android.hermes.assist.util.ImageLoaderHelper;
import com.nd.hy.android.hermes.assist.view.base.BaseFragment;
import com.nd.sdp.imapp.fix.Hack;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 课程 Fragment
 */
public class LessonFragment extends BaseFragment implements ResourceRequester {

    /** The lesson tab's ad slot. */
    private static final int AD_POSITION = 1;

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
        setupHeader();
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

        Fragment current = (Fragment) pagerAdapter.instantiateItem(contentLayout, mCurPosition);
        pagerAdapter.finishUpdate(contentLayout);
        List<Fragment> fragmentList = fm.getFragments();
        if (null != fragmentList) {
            int size = fragmentList.size();
            for (int i = 0; i < size; i++) {
                Fragment f = fragmentList.get(i);
                // The adapter returns the existing page for mCurPosition, so it is matched by
                // identity rather than by its index in the child manager's list.
                if (f == current) {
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

    /** The ad banner at the top, and the entry to the recommended courses' grid. */
    private void setupHeader() {
        findView(R.id.tv_all_other_course).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("APP_TYPE", AssistContext.getInstance().getProjectId());
                bundle.putString("ALL_OTHER_COURSE_TITLE", getString(R.string.all_course));
                startActivity(new Intent(getActivity(), AllOtherLessonActivity.class)
                        .putExtra("ALL_OTHER_COURSE_TITLE_BUNDLE", bundle));
            }
        });
        AdvertisementApi.getAdvertisements(new int[]{AD_POSITION})
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<Advertisement>>() {
                    @Override
                    public void call(List<Advertisement> ads) {
                        showAds(ads);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogUtil.warn("advertisements: " + throwable.getMessage());
                    }
                });
    }

    private void showAds(List<Advertisement> ads) {
        if (!isAdded() || getView() == null || ads == null || ads.isEmpty()
                || ads.get(0).getItems() == null || ads.get(0).getItems().isEmpty()) {
            return;
        }
        List<Advertisement.AdvertisementItem> items = ads.get(0).getItems();
        List<ImageView> images = new ArrayList<>();
        // Two looping ads get each view twice, so the pages on both sides of the current one
        // never need the same view.
        for (int i = 0; i < (items.size() == 2 ? 4 : items.size()); i++) {
            Advertisement.AdvertisementItem item = items.get(i % items.size());
            ImageView image = new ImageView(getActivity());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoaderHelper.USER_FACE.displayImage(item.getPicUrl(), new ImageViewAware(image));
            images.add(image);
        }
        ViewPager pager = findView(R.id.vp_lesson_ad);
        pager.setAdapter(new AdvertisementPagerAdapter(getActivity(), images, items, this));
        pager.setVisibility(View.VISIBLE);
    }

    /** An ad naming a liveId: that course's running live class (else its study or detail page). */
    @Override
    public void requestResource(long id, String resCategory, String identify, CompletionCallback callback) {
        LiveCourseOpener.openLiveCourse(getActivity(), (int) id, null);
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
