/*
 * Opens a course straight into its running live session when it has one. It first loads the course
 * info. A course that is not open goes to the detail page. Otherwise its chapters are loaded, and
 * the first bought chapter resource of type 101 whose live status is LIVING is launched through
 * ResourceLauncher; if there is none, the study page opens instead. OpenCallback reports onFinish
 * around each navigation, and onFailure with the message of an error from either request.
 */
package com.nd.android.lesson.live;

import android.support.v4.app.FragmentActivity;

import com.nd.android.lesson.access.ResourceLauncher;
import com.nd.android.lesson.course.detail.CourseDetailActivityV2;
import com.nd.android.lesson.model.Chapter;
import com.nd.android.lesson.model.CourseInfo;
import com.nd.android.lesson.model.LessonResource;
import com.nd.android.lesson.service.api.request.CourseApi;
import com.nd.android.lesson.view.study.CourseStudyActivity;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class LiveCourseOpener {

    /**
     * 打开资源，如果是直播会打开直播
     *
     * @param callback 结果回调
     */
    public static void openLiveCourse(final FragmentActivity activity,final int courseId, final OpenCallback callback) {
        CourseApi.getCourseInfo(courseId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<CourseInfo>() {
            @Override
            public void call(CourseInfo courseInfo) {
                onInfoLoaded(courseInfo);
            }

            public void onInfoLoaded(CourseInfo courseInfo) {
                // In the closed branch callback.onFinish runs before the detail page starts; in
                // the open branch calling it is left to openCourseChapters.
                if (courseInfo.isOpen()) {
                    //获取资源信息
                    openCourseChapters(activity,courseId,callback,courseInfo);
                } else {
                    //打开详情页
                    if (callback != null) {
                        callback.onFinish();
                    }
                    CourseDetailActivityV2.start(activity, courseId, courseInfo.getTitle());
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                onError(throwable);
            }
            private void onError(Throwable throwable) {
                if (callback != null) {
                    callback.onFailure(throwable.getMessage());
                }
            }
        });
    }

    private static void openCourseChapters(final FragmentActivity activity,final int courseId,final OpenCallback callback,final CourseInfo courseInfo) {
        //获取资源信息
        CourseApi.getChapter(courseId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Chapter>() {
            @Override
            public void call(Chapter chapter) {
                onChapterLoaded(chapter);
            }

            public void onChapterLoaded(Chapter chapter) {
                // When the response or its chapter list is null, nothing opens and neither
                // callback method is called.
                if (chapter != null && chapter.getChapters() != null) {
                    for (Chapter chapterItem : chapter.getChapters()) {
                        // Chapters are searched in order, only those with hasBuy equal to 1, and
                        // the first matching resource across all of them wins.
                        if (chapterItem.getHasBuy() == 1) {//课程循环
                            //查找直播资源，并打开直播
                            for (LessonResource lessonResource : chapterItem.getLessonResources()
                                    ) {
                                //找到直播资源打开
                                if (lessonResource.getResourceType() == 101 && lessonResource.getLiveStatus().equals(LessonResource.LiveStatus.LIVING)) {
                                    // The purchase, preview and free flags are copied onto the
                                    // resource before it goes to launch; free is judged by the
                                    // top-level chapter's price being 0.
                                    lessonResource.setAllowPreview(chapterItem.isAllowPreview());
                                    lessonResource.setHasBuy(chapterItem.getHasBuy() == 1);
                                    lessonResource.setFree(chapter.getPrice() == 0);
                                    ResourceLauncher.launch(activity, courseInfo, lessonResource);
                                    if (callback != null) {
                                        callback.onFinish();
                                    }
                                    // Returning here skips the study-page fallback below.
                                    return;
                                }
                            }
                        }
                    }
                    //没有找到可直播的课程，跳转到学习页
                    if (callback != null) {
                        callback.onFinish();
                    }
                    CourseStudyActivity.start(activity, courseId,false);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                onError(throwable);
            }

            public void onError(Throwable throwable) {
                if (callback != null) {
                    callback.onFailure(throwable.getMessage());
                }
            }
        });
    }

    /**
     * onFinish signals that a screen was chosen and started, and onFailure carries the throwable's
     * message from either request.
     */
    public interface OpenCallback {
        void onFinish();

        void onFailure(String message);
    }

}
