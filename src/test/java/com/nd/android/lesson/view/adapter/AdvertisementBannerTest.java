package com.nd.android.lesson.view.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.nd.android.lesson.LessonServerTest;
import com.nd.android.lesson.access.AdvertisementApi;
import com.nd.hy.android.hermes.assist.listener.ResourceRequester;
import com.nd.hy.android.hermes.assist.model.Advertisement;
import com.nd.hy.android.hermes.assist.view.adactivty.AdvertisementActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The banner's ads from the server: a web ad opens its page, a live ad asks for the live class. */
public class AdvertisementBannerTest extends LessonServerTest {

    @Test
    public void adOpensItsLinkAndLiveAdRequestsTheClass() throws Exception {
        List<Advertisement.AdvertisementItem> ads = AdvertisementApi.getAdvertisements(new int[]{1})
                .toBlocking().first().get(0).getItems();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<ImageView> images = new ArrayList<>();
        for (int i = 0; i < ads.size(); i++) {
            images.add(new ImageView(activity));
        }
        final long[] requested = new long[1];
        ResourceRequester live = (id, category, identify, callback) -> requested[0] = id;
        AdvertisementPagerAdapter adapter = new AdvertisementPagerAdapter(activity, images, ads, live);
        ViewPager pager = new ViewPager(activity);
        assertEquals(Integer.MAX_VALUE, adapter.getCount());

        ((ImageView) adapter.instantiateItem(pager, 2)).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(AdvertisementActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://www.example.com/ads/new-course", opened.getStringExtra("url"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        ((ImageView) adapter.instantiateItem(pager, 3)).performClick();
        assertEquals(7, requested[0]);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
