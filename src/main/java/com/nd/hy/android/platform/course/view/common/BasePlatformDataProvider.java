package com.nd.hy.android.platform.course.view.common;

import com.nd.hy.android.platform.course.view.model.PlatformCatalog;
import com.nd.hy.android.platform.course.view.model.PlatformCourseInfo;

import rx.Observable;

/**
 * What the app gives the study page: the course and its catalog tree.
 */
public abstract class BasePlatformDataProvider {

    public abstract Observable<PlatformCourseInfo> getCourseInfo();

    public abstract Observable<PlatformCatalog> getRootCatalog();
}
