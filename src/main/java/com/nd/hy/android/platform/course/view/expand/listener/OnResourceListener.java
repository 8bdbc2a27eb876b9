/*
 * Declares the resource actions that CourseStudyExpander passes to plugins before and after they
 * happen.
 */
package com.nd.hy.android.platform.course.view.expand.listener;

import com.nd.sdp.imapp.fix.Hack;

public interface OnResourceListener {

    enum Action{
        OPEN, CLOSE, DOWNLOAD;

        Action() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

}
