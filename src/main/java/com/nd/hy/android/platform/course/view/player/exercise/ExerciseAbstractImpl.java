/*
 * Base for exercise strategies, pairing the library's default exercise behaviour with
 * NotifyCallback so one object handles both strategy hooks and state notifications.
 */
package com.nd.hy.android.platform.course.view.player.exercise;

import com.nd.hy.android.exercise.exercise.stratrgy.DefaultExerciseImpl;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.up91.module.exercise.view.callback.NotifyCallback;

/**
 * 练习实现类
 */
public abstract class ExerciseAbstractImpl extends DefaultExerciseImpl implements NotifyCallback {

    public ExerciseAbstractImpl() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

}
