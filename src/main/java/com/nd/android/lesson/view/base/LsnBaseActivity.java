/*
 * Base activity whose constructor asks LessonComponent to inject this instance, which fills the
 * package-private lessonService field before any lifecycle callback runs; subclasses read it
 * through getLessonService.
 */
package com.nd.android.lesson.view.base;

import com.nd.android.lesson.inject.core.component.LessonComponent;
import com.nd.android.lesson.service.LessonService;
import com.nd.hy.android.hermes.assist.view.base.RxBaseActivity;
import com.nd.sdp.imapp.fix.Hack;

import javax.inject.Inject;

/**
 * 所有需要使用LessonService接口的基类Activity
 */
public abstract class LsnBaseActivity extends RxBaseActivity
{

    @Inject
    LessonService lessonService;

    public LsnBaseActivity()
    {
        // Injection runs in the constructor, so getLessonService already returns the injected
        // service in onCreate.
        LessonComponent.getInstance().inject(this);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public LessonService getLessonService()
    {
        return lessonService;
    }
}
