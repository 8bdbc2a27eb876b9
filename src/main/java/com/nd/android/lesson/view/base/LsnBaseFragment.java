/*
 * Base fragment that, while it is being constructed, asks LessonComponent to fill its
 * package-private lessonService field; with no getter, only code in this package can read that
 * field.
 */
package com.nd.android.lesson.view.base;

import com.nd.android.lesson.inject.core.component.LessonComponent;
import com.nd.android.lesson.service.LessonService;
import com.nd.hy.android.hermes.assist.view.base.RxBaseFragment;
import com.nd.sdp.imapp.fix.Hack;

import javax.inject.Inject;

/**
 * 所有需要使用LessonService接口的基类Fragment
 */
public abstract class LsnBaseFragment extends RxBaseFragment{

    @Inject
    LessonService lessonService;

    public LsnBaseFragment(){

        LessonComponent.getInstance().inject(this);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }

    }

}
