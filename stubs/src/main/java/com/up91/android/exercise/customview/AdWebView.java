/*
 * Stand-in for the third-party ad view (an ad service, not rebuilt): it lists the given ads by
 * title and reports the ads it shows to its listener. Tapping an ad whose link carries
 * "liveId=<course id>" opens that course by the sticky "JUMP_COURSE_DETAIL" event with a
 * CourseJumpInfo; any other ad opens its link in AdvertisementActivity.
 */
package com.up91.android.exercise.customview;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.hermes.assist.ad.CourseJumpInfo;
import com.nd.hy.android.hermes.assist.listener.ListChangeListener;
import com.nd.hy.android.hermes.assist.view.adactivty.AdvertisementActivity;
import com.up91.android.exercise.service.model.ad.AdDisplayData;
import com.up91.android.exercise.service.model.ad.AdResDealResult;

import java.util.ArrayList;
import java.util.List;

public class AdWebView extends LinearLayout {
    private final List<String> shown = new ArrayList<>();

    public AdWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void showAd(AdResDealResult result, int slot) {
        removeAllViews();
        shown.clear();
        for (final AdDisplayData ad : result.getAdDisplayDataList()) {
            TextView title = new TextView(getContext());
            title.setText(ad.getTitle());
            title.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    open(ad);
                }
            });
            addView(title);
            shown.add(ad.getId());
        }
    }

    private void open(AdDisplayData ad) {
        String link = ad.getLinkUrl() == null ? "" : ad.getLinkUrl();
        int at = link.indexOf("liveId=");
        if (at >= 0) {
            long courseId = Long.parseLong(link.substring(at + "liveId=".length()).split("[&#]")[0]);
            EventBus.postSticky("JUMP_COURSE_DETAIL", new CourseJumpInfo(courseId, ad.getTitle()));
        } else if (!link.isEmpty()) {
            getContext().startActivity(new Intent(getContext(), AdvertisementActivity.class)
                    .putExtra("title", ad.getTitle()).putExtra("url", link));
        }
    }

    /** Gets the ids of the ads now shown. */
    public void setiThirdAdListener(ListChangeListener listener) {
        if (listener != null && !shown.isEmpty()) {
            listener.onItemsAdded(new ArrayList<>(shown));
        }
    }
}
