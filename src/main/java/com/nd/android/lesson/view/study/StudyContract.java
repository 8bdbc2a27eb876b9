/*
 * Defines the view and presenter pair for the study screen. The presenter loads course, chapter
 * and evaluation data and reports loading state, results and errors back through View2. The view
 * receives its presenter through setPresenter.
 */
package com.nd.android.lesson.view.study;

import android.content.Context;

import com.nd.android.lesson.course.detail.BasePresenter;
import com.nd.android.lesson.course.detail.BaseView;
import com.nd.android.lesson.model.Chapter;
import com.nd.android.lesson.model.CourseInfo;

public class StudyContract {
    interface View2 extends BaseView<Presenter> {

        void setLoading(boolean loading);

        void showCourseInfo(CourseInfo info, Chapter chapter);

        void showError(String msg);

        /**
         * The presenter checks this before touching the view, because a result can arrive after
         * the view is detached.
         */
        boolean isAdded();

        void showEvaluateError(String msg);

        void showExplain();
    }

    interface Presenter extends BasePresenter {

        void loadCourseInfo();

        void openCommentEdit(Context context);

        void refresh();
    }
}
