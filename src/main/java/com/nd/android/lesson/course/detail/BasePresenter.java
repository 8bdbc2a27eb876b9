package com.nd.android.lesson.course.detail;

/**
 * Drives a screen; start begins loading what it shows.
 */
public interface BasePresenter {

    void start();
}
