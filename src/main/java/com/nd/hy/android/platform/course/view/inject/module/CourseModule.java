/*
 * Declares how the two course dependencies are built. A ResourceManager serves as the resource
 * data source, and the data layer is constructed on top of whatever source it is given.
 */
package com.nd.hy.android.platform.course.view.inject.module;

import com.nd.hy.android.platform.course.data.service.CourseDataLayer;
import com.nd.hy.android.platform.course.data.service.impl.ResourceManager;
import com.nd.sdp.imapp.fix.Hack;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

/**
 * CourseModule
 */
@Module
public class CourseModule {

    public CourseModule() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Each call makes a new instance. Reuse across calls comes from how the factories are wrapped
     * in ViewComponentProvider.
     */
    @Provides
    @Singleton
    public CourseDataLayer provideCourseDataLayer(CourseDataLayer.ResourceDataSource resourceDataSource) {
        return new CourseDataLayer(resourceDataSource);
    }

    @Provides
    @Singleton
    public CourseDataLayer.ResourceDataSource provideResourceManager() {
        return new ResourceManager();
    }
}
