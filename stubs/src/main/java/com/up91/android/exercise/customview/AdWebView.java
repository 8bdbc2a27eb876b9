/*
 * Stand-in for the third-party ad view (an ad service, not rebuilt): it lists the given ads by
 * title and reports the courses it shows to its listener; tapping one opens it as AdView does.
 */
package com.up91.android.exercise.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.hy.android.hermes.assist.ad.AdView;
import com.nd.hy.android.hermes.assist.listener.ListChangeListener;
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
                    AdView.open(getContext(), ad.getTitle(), ad.getLinkUrl(), ad.getPicUrl(), null);
                }
            });
            addView(title);
            shown.add(ad.getId());
        }
    }

    /** Gets the ids of the ads now shown. */
    public void setiThirdAdListener(ListChangeListener listener) {
        if (listener != null && !shown.isEmpty()) {
            listener.onItemsAdded(new ArrayList<>(shown));
        }
    }
}
