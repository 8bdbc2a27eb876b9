package com.nd.hy.android.platform.course.data.injection.component;

import com.nd.hy.android.platform.course.data.service.impl.BaseResourceService;

/**
 * Injects the data layer's services (their VideoApi and log).
 */
public interface CourseDataComponent {

    void inject(BaseResourceService service);
}
