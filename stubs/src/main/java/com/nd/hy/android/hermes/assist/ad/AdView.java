/*
 * Stand-in for the maker's ad banner (an ad service, not rebuilt): it lists the given ads, each
 * as its picture and title. Tapping an ad whose link carries "liveId=<course id>" opens that
 * course (through the listener when one is set, else by the sticky "JUMP_COURSE_DETAIL" event
 * with a CourseJumpInfo); any other ad opens its link in AdvertisementActivity.
 */
package com.nd.hy.android.hermes.assist.ad;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.hermes.assist.listener.ResourceRequester;
import com.nd.hy.android.hermes.assist.model.Advertisement;
import com.nd.hy.android.hermes.assist.view.adactivty.AdvertisementActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AdView extends LinearLayout {
    private static final String COURSE_KEY = "liveId=";
    private ResourceRequester jumpListener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setiJump2CourseDetailsListener(ResourceRequester listener) {
        this.jumpListener = listener;
    }

    public void showAds(List<Advertisement.AdvertisementItem> items, int slot) {
        removeAllViews();
        for (final Advertisement.AdvertisementItem item : items) {
            ImageView picture = new ImageView(getContext());
            if (ImageLoader.getInstance().isInited()) {
                ImageLoader.getInstance().displayImage(item.getPicUrl(), picture);
            }
            TextView title = new TextView(getContext());
            title.setText(item.getTitle());
            LinearLayout row = new LinearLayout(getContext());
            row.addView(picture);
            row.addView(title);
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    open(getContext(), item.getTitle(), item.getLinkUrl(), item.getPicUrl(), jumpListener);
                }
            });
            addView(row);
        }
    }

    /** Opens what an ad links to: its course, or its page. */
    public static void open(Context context, String title, String link, String picUrl, ResourceRequester listener) {
        int at = link == null ? -1 : link.indexOf(COURSE_KEY);
        if (at >= 0) {
            long courseId = Long.parseLong(link.substring(at + COURSE_KEY.length()).split("[&#]")[0]);
            if (listener != null) {
                listener.requestResource(courseId, title, picUrl, null);
            } else {
                EventBus.postSticky("JUMP_COURSE_DETAIL", new CourseJumpInfo(courseId, title));
            }
        } else if (link != null) {
            context.startActivity(new Intent(context, AdvertisementActivity.class)
                    .putExtra("title", title).putExtra("url", link));
        }
    }
}
