/*
 * Drives the study screen for one course. On start it runs two separate requests: course info
 * followed by that course's chapter, and the course evaluation. Each outcome is reported to the
 * view. The course info from the first step is kept in a field so the chapter callback can show
 * both together. Every subscription is recorded in one shared holder. The view must answer
 * isAdded, since callbacks may land after it is detached. refresh repeats only the course and
 * chapter load.
 */
package com.nd.android.lesson.view.study;

import android.content.Context;
import android.text.TextUtils;

import com.nd.android.lesson.model.Chapter;
import com.nd.android.lesson.model.CourseEvaluate;
import com.nd.android.lesson.model.CourseInfo;
import com.nd.android.lesson.service.api.request.CourseApi;
import com.nd.android.lesson.service.api.request.EvaluateApi;
import com.nd.android.lesson.view.evaluate.CommentEditActivity;
import com.nd.hy.android.commons.util.LogUtil;
import com.nd.sdp.imapp.fix.Hack;

import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;

public class StudyPresenter implements StudyContract.Presenter {

    private final StudyContract.View2 view;
    /**
     * Both loadEvaluate and loadCourseInfo add their subscriptions to this holder, so it collects
     * every request this presenter starts.
     */
    private rx.subscriptions.CompositeSubscription subscriptions;
    private final int courseId;
    /**
     * Written by the chapter step of loadCourseInfo before the chapter request begins. It is null
     * if the course request delivered null, and each refresh overwrites it.
     */
    private CourseInfo courseInfo;
    /**
     * The last chapter passed to onChapterLoaded. It may be null.
     */
    private Chapter chapter;

    public StudyPresenter(StudyContract.View2 view, int courseId) {
        this.view = view;
        this.courseId = courseId;
        subscriptions = new rx.subscriptions.CompositeSubscription();
        // Registers this presenter with the view during construction, so the view already holds
        // its presenter before any load begins.
        this.view.setPresenter(this);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void start() {
        // The two loads are independent. A failed evaluation does not stop the course info load,
        // and their callbacks may arrive in either order.
        loadCourseInfo();
        loadEvaluate();
    }

    private void loadEvaluate() {
        Subscription subscription = EvaluateApi.getCourseEvaluate(courseId)
                                       .subscribeOn(rx.schedulers.Schedulers.io())
                                       .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                                       .subscribe(new Action1() {
                                           {
                                               if (Boolean.FALSE) {
                                                   System.out.println(Hack.class);
                                               }
                                           }

                                           @Override
                                           public void call(Object o) {
                                               handleEvaluate((CourseEvaluate) o);
                                           }

                                           public void handleEvaluate(CourseEvaluate courseEvaluate) {
                                               // The explanation is shown only when an evaluation
                                               // exists, its explain read status equals 0 and its
                                               // explain content is non-empty. Any other case,
                                               // including a null evaluation, leaves the view
                                               // unchanged.
                                               if (!view.isAdded()) {
                                                   LogUtil.log("fragment isn't add!");
                                                   return;
                                               }
                                               if (null != courseEvaluate && 0 == courseEvaluate.getExplainReadStatus() && !TextUtils.isEmpty(courseEvaluate.getExplainContent())) {
                                                   view.showExplain();
                                               }
                                           }

                                       }, new Action1() {
                                           {
                                               if (Boolean.FALSE) {
                                                   System.out.println(Hack.class);
                                               }
                                           }

                                           @Override
                                           public void call(Object o) {
                                               handleEvaluateError((Throwable) o);
                                           }

                                           public void handleEvaluateError(Throwable throwable) {
                                               // Evaluation errors go only to showEvaluateError.
                                               // The loading flag is not touched here because
                                               // loadEvaluate never sets it.
                                               if (!view.isAdded()) {
                                                   LogUtil.log("fragment isn't add!");
                                                   return;
                                               }
                                               view.showEvaluateError(throwable.getMessage());
                                           }
                                       });
        subscriptions.add(subscription);
    }

    @Override
    public void loadCourseInfo() {
        // The loading flag is cleared again only in the success or error callback below, and only
        // if the view is still added.
        view.setLoading(true);
        Subscription subscription = CourseApi.getCourseInfo(courseId)
                                     .subscribeOn(rx.schedulers.Schedulers.io())
                                     .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                                     .flatMap(new Func1() {
                                         {
                                             if (Boolean.FALSE) {
                                                 System.out.println(Hack.class);
                                             }
                                         }

                                         @Override
                                         public Object call(Object o) {
                                             return fetchChapter((CourseInfo) o);
                                         }

                                         public rx.Observable<Chapter> fetchChapter(CourseInfo courseInfo) {
                                             // Stored before the chapter request so
                                             // onChapterLoaded can pass it to showCourseInfo
                                             // together with the chapter.
                                             StudyPresenter.this.courseInfo = courseInfo;
                                             // With a null course info, the chapter request is
                                             // skipped and a null Chapter goes down the chain, so
                                             // the view ends up with showCourseInfo(null, null).
                                             if (null == courseInfo) {
                                                 return rx.Observable.just((Chapter) null);
                                             }
                                             // The chapter is requested by the presenter's course
                                             // id, not from any field of the loaded course info.
                                             return CourseApi.getChapter(courseId);
                                         }
                                     })
                                     .subscribeOn(rx.schedulers.Schedulers.io())
                                     .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                                     .subscribe(new Action1() {
                                         {
                                             if (Boolean.FALSE) {
                                                 System.out.println(Hack.class);
                                             }
                                         }

                                         @Override
                                         public void call(Object o) {
                                             onChapterLoaded((Chapter) o);
                                         }

                                         public void onChapterLoaded(Chapter chapter) {
                                             // Results can land after the view is detached.
                                             // Returning here leaves the view untouched, so the
                                             // loading flag is not cleared either.
                                             if (!view.isAdded()) {
                                                 LogUtil.log("fragment isn't add!");
                                                 return;
                                             }
                                             view.setLoading(false);

                                             // A null chapter is only logged. The course info is
                                             // still shown with it, so showCourseInfo must accept
                                             // a null chapter.
                                             if (null == chapter) {
                                                 LogUtil.log("chapter is null!");
                                             }
                                             StudyPresenter.this.chapter = chapter;
                                             view.showCourseInfo(courseInfo, StudyPresenter.this.chapter);
                                         }

                                     }, new Action1() {
                                         {
                                             if (Boolean.FALSE) {
                                                 System.out.println(Hack.class);
                                             }
                                         }

                                         @Override
                                         public void call(Object o) {
                                             onChapterError((Throwable) o);
                                         }

                                         public void onChapterError(Throwable throwable) {
                                             if (!view.isAdded()) {
                                                 LogUtil.log("fragment isn't add!");
                                                 return;
                                             }
                                             // Loading is cleared before the error is shown. The
                                             // message passed on is getMessage(), which can be
                                             // null.
                                             view.setLoading(false);
                                             view.showError(throwable.getMessage());
                                         }
                                     });
        subscriptions.add(subscription);
    }

    @Override
    public void openCommentEdit(Context context) {
        // Opens the comment editor for this course with null as the third argument.
        CommentEditActivity.start(context, courseId, null);
    }

    @Override
    public void refresh() {
        // Only the course info and chapter are loaded again; the evaluation is not fetched a
        // second time.
        loadCourseInfo();
    }
}
