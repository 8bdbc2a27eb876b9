/*
 * Base for services that get a VideoApi and a Retrofit log by member injection from
 * CourseComponentHolder's component, exposing the api to subclasses and forwarding log lines to
 * the logger.
 */
package com.nd.hy.android.platform.course.data.service.impl;

import com.nd.hy.android.platform.course.data.injection.component.holder.CourseComponentHolder;
import com.nd.hy.android.platform.course.data.protocol.VideoApi;
import com.nd.sdp.imapp.fix.Hack;

import javax.inject.Inject;

import retrofit.RestAdapter;

/**
 * 依赖注入
 *
 */
public class BaseResourceService {

    @Inject VideoApi mApi;

    @Inject RestAdapter.Log mLog;

    public BaseResourceService() {
        // Runs before any subclass constructor body, so the holder must already have a component
        // at this point.
        CourseComponentHolder.get().inject(this);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public VideoApi getApi() {
        return mApi;
    }

    public void log(String msg) {
        mLog.log(msg);
    }
}
