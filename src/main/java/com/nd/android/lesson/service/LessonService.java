package com.nd.android.lesson.service;

/** The lesson module's service, injected into the LsnBase screens. */
public interface LessonService {
}
