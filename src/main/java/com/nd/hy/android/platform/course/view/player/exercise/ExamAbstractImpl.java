/*
 * Base for exam strategies, pairing the library's default exam behaviour with NotifyCallback so
 * one object can serve both roles for ExamImplProxy.
 */
package com.nd.hy.android.platform.course.view.player.exercise;

import com.nd.hy.android.exercise.exam.strategy.DefaultExamImpl;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.up91.module.exercise.view.callback.NotifyCallback;

/**
 * 考试实现类
 */
public abstract class ExamAbstractImpl extends DefaultExamImpl implements NotifyCallback {

    public ExamAbstractImpl() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

}
