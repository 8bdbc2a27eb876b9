/*
 * Feeds a ViewPager with ad images, looping endlessly when there is more than one ad. Each page
 * position is mapped onto an index that selects its ad, and onto one that selects its image, so
 * imageViews holds the ads in order, once or repeated. Tapping an image either requests a live
 * resource through clickHandler or opens the ad link, and records the click in both analytics
 * services.
 */
package com.nd.android.lesson.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import com.nd.cloudatlas.AnalyticsAgent;
import com.nd.hy.android.hermes.assist.listener.ResourceRequester;
import com.nd.hy.android.hermes.assist.model.Advertisement;
import com.nd.hy.android.hermes.assist.view.adactivty.AdvertisementActivity;
import com.nd.up91.module.exercise.utils.ClickUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdvertisementPagerAdapter extends PagerAdapter {

    private Context context;
    private List<ImageView> imageViews;
    private List<Advertisement.AdvertisementItem> ads;
    private ResourceRequester clickHandler;
    private String liveIdKey = "liveId";

    public AdvertisementPagerAdapter(Context context, List<ImageView> imageViews,
                                     List<Advertisement.AdvertisementItem> ads,
                                     ResourceRequester clickHandler) {

        this.context = context;
        this.imageViews = imageViews;
        this.ads = ads;
        this.clickHandler = clickHandler;
    }

    @Override
    public int getCount() {

        // With two or more ads the pager reports Integer.MAX_VALUE pages so swiping can continue;
        // with 0 or 1 ad it reports the real size and does not loop.
        if (ads.size() > 1) {
            return Integer.MAX_VALUE;
        } else {
            return ads.size();
        }
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {

        return arg0 == arg1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // Wraps any page position onto an ad: with 3 ads, position 7 gives index 1.
        final int realPosition = position % ads.size();
        ImageView adImageView = imageViews.get(position % imageViews.size());
        adImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                //快速双击处理
                if(ClickUtils.isFastDoubleClick())
                {
                    return;
                }
                // An ad with an empty link ignores the tap.
                if (!TextUtils.isEmpty(ads.get(realPosition).getLinkUrl())) {
                    String linkUrl = ads.get(realPosition).getLinkUrl();
                    if (linkUrl.contains(liveIdKey)) {
                        // The id is the text after "liveId=" up to any following "&", so a link
                        // containing liveId=123 yields 123; the value must be the numeric id
                        // for parseLong to succeed.
                        String splite = linkUrl.substring(linkUrl.indexOf(liveIdKey + "=") + liveIdKey.length() + 1).split("&")[0];
                        long liveId = Long.parseLong(splite);
                        clickHandler.requestResource(liveId, ads.get(realPosition).getTitle(), ads.get(realPosition).getPicUrl(), null);
                        Map<String, String> values = new HashMap<>();
                        values.put("position", "8");
                        values.put("type", "courseAd");
                        MobclickAgent.onEvent(context, "AD_CLICK", values);
                        MobclickAgent.onEvent(context, "COURSE_AD_CLICK");
                        AnalyticsAgent.trackEvent("COURSE_AD_CLICK");
                        AnalyticsAgent.trackEventWithParams("AD_CLICK", values);
                    } else {
                        Uri linkUri = Uri.parse(linkUrl);
                        Intent intent;
                        // Third-party ads open in an outside app through ACTION_VIEW; the others
                        // open in AdvertisementActivity with the title and url as extras.
                        if (ads.get(realPosition).isThirdWebView()) {
                            intent = new Intent(Intent.ACTION_VIEW, linkUri);
                            context.startActivity(intent);
                        } else {
                            intent = new Intent(context, AdvertisementActivity.class);
                            intent.putExtra("title",ads.get(realPosition).getTitle());
                            intent.putExtra("url", ads.get(realPosition).getLinkUrl());
                            context.startActivity(intent);
                        }
                        Map<String, String> values = new HashMap<>();
                        values.put("position", "8");
                        values.put("type", "webAd");
                        MobclickAgent.onEvent(context, "AD_CLICK", values);
                        AnalyticsAgent.trackEventWithParams("AD_CLICK", values);
                    }
                }
            }
        });
        // Because positions sharing an index reuse one ImageView, it may still be attached from an
        // earlier position and must be removed first, since addView rejects a child that already
        // has a parent.
        ViewParent vp = adImageView.getParent();
        if (vp != null) {
            ViewGroup parent = (ViewGroup) vp;
            parent.removeView(adImageView);
        }
        ViewPager viewPager = (ViewPager) container;
        viewPager.addView(adImageView);
        return adImageView;
    }

    /**
     * Nothing is removed here; a view leaves the pager only when it is detached in instantiateItem
     * for a new position.
     */
    @Override
    public void destroyItem(View container, int position, Object object) {

    }

}
