/*
 * Supplies a course's info and root catalog to the course platform view as Observables. Offline, a
 * cached copy from CourseCache is returned when one exists; otherwise the remote API is queried,
 * and each result is converted on the main thread, saved to the cache and kept as the latest value
 * for the two getters. Converting course info also tracks the price strategy's sale type and posts
 * a resource-refresh event when it changes to 1.
 */
package com.nd.android.lesson.view.adapter;

import android.support.annotation.NonNull;

import com.nd.android.lesson.cache.CourseCache;
import com.nd.android.lesson.model.Chapter;
import com.nd.android.lesson.model.CourseInfo;
import com.nd.android.lesson.service.api.request.CourseApi;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.hermes.assist.util.NetworkUtils;
import com.nd.hy.android.hermes.frame.base.AppHolder;
import com.nd.hy.android.platform.course.view.common.BasePlatformDataProvider;
import com.nd.hy.android.platform.course.view.model.PlatformCatalog;
import com.nd.hy.android.platform.course.view.model.PlatformCourseInfo;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

public class Up91PlatformDataProvider extends BasePlatformDataProvider {

    private int mCourseId;
    private PlatformCourseInfo mPlatformCourseInfo;
    private PlatformCatalog mPlatformCatalog;
    private int mSaleType;

    public Up91PlatformDataProvider(int courseId) {

        mCourseId = courseId;
    }

    @Override
    public Observable<PlatformCourseInfo> getCourseInfo() {
        // 如果无网络 则从数据库中读取 没有 读取远程
        if (!NetworkUtils.isNetworkAvailable(AppHolder.getContext())) {
            // Offline with no cached entry falls through to the remote request below.
            CourseInfo localCourseInfo = CourseCache.getCourseInfo(mCourseId);
            if (localCourseInfo != null) {
                return Observable.just(convertCourseInfo(localCourseInfo));
            }
        }

        return CourseApi.getCourseInfo(mCourseId)
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<CourseInfo, PlatformCourseInfo>() {

                    @Override
                    public PlatformCourseInfo call(CourseInfo course) {

                        PlatformCourseInfo convertCourse = convertCourseInfo(course);
                        // The raw CourseInfo, not the converted form, is cached, so the offline
                        // path above converts it again.
                        CourseCache.saveCourseInfo(course);
                        return convertCourse;
                    }
                });

    }

    @NonNull
    private PlatformCourseInfo convertCourseInfo(CourseInfo course) {
        PlatformCourseInfo convertCourse = course.convertCourseInfo();
        // A refresh is only considered once a previous conversion exists, so the first load never
        // posts the event; a stored sale type of 0 followed by a course with sale type 1 posts
        // "eOnRefreshResource", while 1 followed by 1, or 1 followed by 0, does not.
        if (mPlatformCourseInfo != null) {
            if (course.getPriceStrategy() != null && mSaleType != course.getPriceStrategy().getSaleType()) {
                if (course.getPriceStrategy().getSaleType() == 1) {
                    //刷新资源
                    EventBus.post("eOnRefreshResource");
                }
            }
        }
        // The sale type is remembered even on the first conversion so the next one has something
        // to compare against; a null price strategy keeps the old value.
        if (course.getPriceStrategy() != null) {
            mSaleType = course.getPriceStrategy().getSaleType();
        }
        mPlatformCourseInfo = convertCourse;
        return convertCourse;
    }

    @Override
    public Observable<PlatformCatalog> getRootCatalog() {

        if (!NetworkUtils.isNetworkAvailable(AppHolder.getContext())) {
            Chapter localChapter = CourseCache.getChapter(mCourseId);
            if (localChapter != null) {
                mPlatformCatalog = localChapter.convertPlatform();
                return Observable.just(mPlatformCatalog);
            }
        }

        return CourseApi.getChapter(mCourseId)
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<Chapter, PlatformCatalog>() {

                    @Override
                    public PlatformCatalog call(Chapter chapter) {

                        PlatformCatalog convertChapter = chapter.convertPlatform();
                        CourseCache.saveChapter(chapter, mCourseId);
                        mPlatformCatalog = convertChapter;
                        return convertChapter;
                    }
                });
    }

    /**
     * Both getters return null until the matching Observable has emitted at least once.
     */
    public PlatformCourseInfo getPlatformCourseInfo() {

        return mPlatformCourseInfo;
    }

    public PlatformCatalog getPlatformCatalog() {

        return mPlatformCatalog;
    }
}
