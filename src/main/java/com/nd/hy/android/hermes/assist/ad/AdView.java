/*
 * Pages through ad pictures in a ViewPager whose adapter reads the shared ads list, and turns a
 * tap into navigation plus an AD_CLICK analytics event. showAds replaces the list and notifies the
 * adapter, which then rebuilds every page. Each click event carries the slot position and whether
 * the ad led to a course or a web page.
 */
package com.nd.hy.android.hermes.assist.ad;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.hermes.assist.listener.ResourceRequester;
import com.nd.hy.android.hermes.assist.model.Advertisement;
import com.nd.hy.android.hermes.assist.util.ImageLoaderHelper;
import com.nd.hy.android.hermes.assist.view.adactivty.AdvertisementActivity;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An ad banner: the ads' pictures side by side. A tap on an ad whose link names a liveId opens that
 * course, through the listener if one is set, else by the sticky JUMP_COURSE_DETAIL event; another
 * link opens in AdvertisementActivity, or in the browser for a third-party page.
 */
public class AdView extends ViewPager {

    /**
     * Shared with the Pages adapter. It should change only through showAds, so that the adapter is
     * notified.
     */
    private final List<Advertisement.AdvertisementItem> ads = new ArrayList<>();
    private ResourceRequester jumpListener;
    /**
     * The slot number given to showAds, sent as the "position" value of every click event.
     */
    private int position;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The adapter is fixed at construction; only the list behind it changes later.
        setAdapter(new Pages());
    }

    /** Shows the ads; position is the ad slot, reported with each tap. */
    public void showAds(List<Advertisement.AdvertisementItem> items, int position) {
        this.position = position;
        // Copies the items into the owned list, so later changes to the caller's list do not reach
        // the pager. A null items list throws at addAll.
        ads.clear();
        ads.addAll(items);
        getAdapter().notifyDataSetChanged();
    }

    public void setiJump2CourseDetailsListener(ResourceRequester listener) {
        this.jumpListener = listener;
    }

    private void open(Advertisement.AdvertisementItem ad) {
        String link = ad.getLinkUrl();
        // An ad without a link does nothing and logs no click.
        if (TextUtils.isEmpty(link)) {
            return;
        }
        Map<String, String> values = new HashMap<>();
        values.put("position", String.valueOf(position));
        if (link.contains("liveId")) {
            // For a link ending "?liveId=345&from=ad", this leaves "345&from=ad".
            String liveId = link.substring(link.indexOf("liveId=") + "liveId=".length());
            // Splitting at & or # keeps "345", which becomes course 345. Non-numeric text here
            // throws NumberFormatException.
            long courseId = Long.parseLong(liveId.split("[&#]")[0]);
            if (jumpListener != null) {
                jumpListener.requestResource(courseId, ad.getTitle(), ad.getPicUrl(), null);
            } else {
                // Posted sticky, so a subscriber that registers later still receives the course to
                // open.
                EventBus.postSticky("JUMP_COURSE_DETAIL", new CourseJumpInfo(courseId, ad.getTitle()));
            }
            values.put("type", "courseAd");
        } else {
            // Third-party pages go to whichever app handles ACTION_VIEW. Other links open in
            // AdvertisementActivity, with the title and url as extras.
            Intent intent = ad.isThirdWebView() ? new Intent(Intent.ACTION_VIEW, Uri.parse(link))
                    : new Intent(getContext(), AdvertisementActivity.class).putExtra("title", ad.getTitle()).putExtra("url", link);
            getContext().startActivity(intent);
            values.put("type", "webAd");
        }
        // Logged after either branch, with both type and position set.
        MobclickAgent.onEvent(getContext(), "AD_CLICK", values);
    }

    private class Pages extends PagerAdapter {

        @Override
        public int getCount() {
            return ads.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its ImageView, which instantiateItem returns.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int index) {
            final Advertisement.AdvertisementItem ad = ads.get(index);
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Uses the shared USER_FACE loader configuration for the ad picture.
            ImageLoaderHelper.USER_FACE.displayImage(ad.getPicUrl(), new ImageViewAware(image));
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the ad captured when the page was built, not one looked up by index at
                    // tap time.
                    open(ad);
                }
            });
            container.addView(image);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int index, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager destroy and re-create every page on
            // notifyDataSetChanged, so replaced ads show at once.
            return POSITION_NONE;
        }
    }
}
