/*
 * Paged carousel of banner ads where each page is a prebuilt ImageView from imageViews matched by
 * index to an entry in advertisementItems. The page count comes from advertisementItems alone, so
 * imageViews must be at least as long. Tapping a page opens AdvertisementActivity with that item's
 * title and link url as extras. destroyItem only detaches the view, so the same ImageView is added
 * again when the pager returns to that page, and saveState keeps no state.
 */
package com.up91.android.exercise.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nd.hy.android.hermes.assist.model.Advertisement;
import com.nd.hy.android.hermes.assist.view.adactivty.AdvertisementActivity;

import java.util.List;

/**
 * 轮播广告适配器
 */
public class AdvertisementPagerAdapter extends PagerAdapter {
    private List<ImageView> imageViews;
    private List<Advertisement.AdvertisementItem> advertisementItems;
    private Context context;

    public AdvertisementPagerAdapter(Context context, List<ImageView> imageViews, List<Advertisement.AdvertisementItem> advertisementItems) {
        this.context = context;
        this.imageViews = imageViews;
        this.advertisementItems = advertisementItems;
    }

    @Override
    public int getCount() {
        // With no items set the pager shows no pages.
        return advertisementItems != null ? advertisementItems.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void startUpdate(View container) {
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ImageView imageView = imageViews.get(position);
        ((ViewPager) container).addView(imageView);
        Advertisement.AdvertisementItem item = advertisementItems.get(position);
        // The listener reads the item by position when clicked, so it uses whatever list is
        // current at that time.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AdvertisementActivity.class);
                intent.putExtra("title", advertisementItems.get(position).getTitle());
                intent.putExtra("url", advertisementItems.get(position).getLinkUrl());
                context.startActivity(intent);
            }
        });
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public void finishUpdate(View container) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

}
