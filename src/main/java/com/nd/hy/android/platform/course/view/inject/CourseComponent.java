package com.nd.hy.android.platform.course.view.inject;

import dagger.Component;

import com.nd.hy.android.platform.course.view.inject.module.CourseModule;

import javax.inject.Singleton;

/**
 * CourseComponent
 */
@Singleton
@Component(modules = CourseModule.class)
public interface CourseComponent extends CourseInjector {
}
