/*
 * Checks that an Advertisement preloads its item pictures once a load listener is set. Only
 * pictures that load are kept, and the listener reports either how many remain or that none is
 * left. picture() writes a small PNG into the cache dir when asked, otherwise it only names a file
 * that does not exist. preload() builds the ad, sets the listener and pumps the main looper until
 * a result lands in results, which the test reads and clears between runs.
 */
package com.nd.hy.android.hermes.assist;

import android.graphics.Bitmap;

import com.nd.hy.android.hermes.assist.listener.AdLoadListener;
import com.nd.hy.android.hermes.assist.model.Advertisement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdvertisementPreloadTest {

    /**
     * Filled by the listener callbacks; preload stops polling as soon as it is non-empty, so it
     * must be cleared between runs.
     */
    private final List<String> results = new ArrayList<>();

    private String picture(String name, boolean present) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        if (present) {
            try (FileOutputStream out = new FileOutputStream(file)) {
                // A real 4 × 4 PNG, so this picture can be decoded.
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        // Returns a file URL even when no file was written.
        return "file://" + file.getAbsolutePath();
    }

    private Advertisement preload(String... pictures) throws InterruptedException {
        Advertisement ad = new Advertisement();
        List<Advertisement.AdvertisementItem> items = new ArrayList<>();
        for (String url : pictures) {
            Advertisement.AdvertisementItem item = new Advertisement.AdvertisementItem();
            item.setPicUrl(url);
            items.add(item);
        }
        ad.setItems(items);
        // Nothing else is called on the ad, so setting the listener is what starts the preload.
        ad.setiLoadAdListener(new AdLoadListener() {
            @Override
            public void onAdLoaded(Advertisement result) {
                results.add("loaded " + result.getItems().size());
            }

            @Override
            public void onAdEmpty() {
                results.add("empty");
            }
        });
        // Waits up to 100 rounds of 50 ms, idling the main looper each round so posted callbacks
        // run.
        for (int i = 0; i < 100 && results.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(RuntimeEnvironment.getApplication().getMainLooper()).idle();
        }
        return ad;
    }

    @Test
    public void preloadDropsPicturesThatFailAndReportsWhatIsLeft() throws Exception {
        preload(picture("ad1.png", true), picture("missing.png", false));
        // One of the two pictures exists, so one item is left.
        assertEquals("loaded 1", results.get(0));
        // Clearing matters: otherwise the next preload's loop would stop at once on the old entry.
        results.clear();
        preload(picture("gone1.png", false), picture("gone2.png", false));
        assertEquals("empty", results.get(0));
    }
}
