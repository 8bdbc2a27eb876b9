package com.nd.hy.android.platform.course.view.task;

import java.util.List;

/**
 * Picks the files of a resource to download: those of the wanted quality (or the nearest one),
 * then by type.
 */
abstract class FileFilter<T> {

    abstract List<T> filterQuality(List<T> items);

    abstract List<T> filterByType(List<T> items);

    abstract List<T> keepAll(List<T> items);

    List<T> filter(List<T> items) {
        return keepAll(filterByType(filterQuality(items)));
    }
}
