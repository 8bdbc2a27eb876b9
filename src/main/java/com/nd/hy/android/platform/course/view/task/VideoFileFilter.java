/*
 * Narrows a list of VideoFileItem entries by quality and by type for the FileFilter base.
 * filterQuality keeps the items at the requested quality and falls back to the nearest quality
 * that is present. filterByType either keeps one fixed type or, when no type is set, reorders the
 * whole list by a type preference that depends on the video engine. Both settings are fixed at
 * construction, and keepAll passes its list through unchanged.
 */
package com.nd.hy.android.platform.course.view.task;

import android.util.Log;

import com.nd.hy.android.platform.course.data.model.VideoFileItem;
import com.nd.hy.android.video.engine.model.EngineType;
import com.nd.sdp.imapp.fix.Hack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * VideoFileFilter
 */
class VideoFileFilter extends FileFilter<VideoFileItem> {
    private static final String TAG = VideoFileFilter.class.getSimpleName();
    /**
     * Requested quality level. The fallback search only covers levels 0 to 4.
     */
    private int quality;

    /**
     * A type of -1 means no type filter, so filterByType sorts the list instead of filtering it.
     */
    public VideoFileFilter(int quality, int type) {
        this.quality = quality;
        this.type = type;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }


    @Override
    List<VideoFileItem> filterQuality(List<VideoFileItem> documents) {
        List<VideoFileItem> result = new ArrayList<>();
        for (VideoFileItem document : documents) {
            if (document.getQuality() == quality) {
                result.add(document);
            }
        }

        // No exact match: try the nearest lower qualities first, then the higher ones
        if (result.isEmpty()) {
            // Example: quality 2 with items at qualities 0 and 4 finds nothing at 2 or 1, then
            // stops at 0 and returns only the quality-0 items. A quality of 0 or below skips this
            // downward pass.
            if (quality > 0) {
                for (int i = quality - 1; i >= 0; i--) {
                    for (VideoFileItem document : documents) {
                        if (document.getQuality() == i) {
                            result.add(document);
                        }
                    }
                    if (!result.isEmpty()) {
                        break;
                    }
                }
            }
            if (result.isEmpty()) {
                // Reached only when no lower level matched. Example: quality 0 with items at 3 and
                // 4 checks 1 and 2, then returns the quality-3 items. Levels of 5 or more are
                // never picked here, and an empty input list gives an empty result.
                for (int i = quality + 1; i < 5; i++) {
                    for (VideoFileItem document : documents) {
                        if (document.getQuality() == i) {
                            result.add(document);
                        }
                    }
                    if (!result.isEmpty()) {
                        break;
                    }
                }
            }
        }
        Log.d(TAG, "filterQuality result size = " + result.size());

        return result;
    }

    /**
     * Field initializers run before the constructor body, so this -1 is always replaced by the
     * constructor's type argument.
     */
    private int type = -1;

    @Override
    List<VideoFileItem> filterByType(List<VideoFileItem> documents) {
        // With no type set, the caller's own list is sorted in place and returned; no copy is
        // made.
        List<VideoFileItem> result = documents;

        if (type != -1) {
            result = new ArrayList<>();
            for (VideoFileItem document : documents) {
                if (document.getType() != null && document.getType().equals(type)) {
                    result.add(document);
                }
            }
            Log.d(TAG, "filterType result size = " + result.size());

        } else {
            // The preferred type depends on the current video engine
            int priorityType = 1;
            int fallbackType = 2;

            // The original engine prefers type 1 over type 2, and any other engine swaps them.
            // Type 3 comes after both.
            if (com.nd.hy.android.video.engine.VideoEngine.getEngineType() != EngineType.ORIGINAL) {
                priorityType = 2;
                fallbackType = 1;
            }

            final int finalPriorityType = priorityType;
            final int finalFallbackType = fallbackType;
            Collections.sort(result, new Comparator<VideoFileItem>() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public int compare(VideoFileItem o1, VideoFileItem o2) {
                    return comparePriority(o1, o2);
                }

                public int comparePriority(VideoFileItem o1, VideoFileItem o2) {
                    return rank(o1) - rank(o2);
                }

                // priority type first, then the fallback type, then type 3, then the rest
                private int rank(VideoFileItem item) {
                    Integer t = item.getType();
                    return t == null ? 3 : t == finalPriorityType ? 0 : t == finalFallbackType ? 1 : t == 3 ? 2 : 3;
                }
            });
        }

        return result;
    }



    @Override
    List<VideoFileItem> keepAll(List<VideoFileItem> result) {
        return result;
    }
}
