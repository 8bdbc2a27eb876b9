package com.nd.android.lesson.course.detail;

/**
 * A screen driven by a presenter, which hands itself over when made.
 */
public interface BaseView<T> {

    void setPresenter(T presenter);
}
