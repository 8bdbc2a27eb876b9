/*
 * Callback that hands a list of loaded chapters to its implementer.
 */
package com.nd.android.lesson.view.listener;

import com.nd.android.lesson.model.Chapter;

import java.util.List;

public interface ChapterListener {
    void onChaptersLoaded(List<Chapter> chapters);
}
