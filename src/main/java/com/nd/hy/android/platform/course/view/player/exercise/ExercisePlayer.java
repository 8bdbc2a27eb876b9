/*
 * Shows exercise and paper resources by placing a configurable fragment into the course player's
 * container. loadExercise reads the fragment class from the course info, creates it with its
 * no-arg constructor, passes it the provider and adds it under a tag. removeFragment and
 * resetPlayer later find the fragment by that same tag to remove it and restore portrait mode.
 */
package com.nd.hy.android.platform.course.view.player.exercise;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.nd.hy.android.commons.util.LogUtil;
import com.nd.hy.android.platform.course.view.model.PlatformCourseInfo;
import com.nd.hy.android.platform.course.view.player.PlayerControllerBase;
import com.nd.hy.android.platform.course.view.player.base.BasePlayer;
import com.nd.hy.android.platform.course.view.player.provider.ResourceProvider;
import com.nd.hy.android.platform.course.view.player.widget.CoursePlayer;
import com.nd.sdp.imapp.fix.Hack;

/**
 * 练习的播放器
 */
public class ExercisePlayer extends BasePlayer {

    /**
     * Static, so it is shared by every ExercisePlayer; it holds the simple class name of the last
     * loaded fragment and is the tag removeFragment looks up.
     */
    public static String fragmentTag;

    public ExercisePlayer(PlayerControllerBase pb, CoursePlayer cp) {
        super(pb, cp);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void restoreState(Bundle bundle) {
        // DO NOTHING
    }

    @Override
    public void resetPlayer() {
        removeFragment();
        controller.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        controller.updateScreenMode(false, true);
    }

    @Override
    public void removeFragment() {
        try {
            Fragment oldFragment = controller.getSupportFragmentManager().findFragmentByTag(fragmentTag);
            if (null != oldFragment) {
                FragmentTransaction transaction = controller.getSupportFragmentManager().beginTransaction();
                transaction.remove(oldFragment);
                // commitAllowingStateLoss lets the removal go ahead even after the activity has
                // saved its state, where commit would throw.
                transaction.commitAllowingStateLoss();
            }
        } catch (Exception e) {
            LogUtil.logException(e);
        }
    }

    @Override
    public void loadExercise(ResourceProvider provider) {
        PlatformCourseInfo courseInfo = provider.getPlatformCourseInfo();
        // The fragment class comes from the course info's extra data under exerciseClass; if the
        // entry is missing, nothing is shown.
        Class<?> exerciseClass = (Class<?>) courseInfo.getExData().get("exerciseClass");
        if (exerciseClass == null) {
            LogUtil.log("未配置练习准备页！");
            return;
        }

        Fragment exerciseFragment = null;
        try {
            // Requires an accessible no-arg constructor; construction failures are printed and
            // leave exerciseFragment null, which is handled just below.
            exerciseFragment = (Fragment) exerciseClass.newInstance();
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        if (exerciseFragment == null) {
            LogUtil.log("Exercise Fragment Create Fail! " + exerciseClass.getName());
            return;
        }
        try {
            Bundle bundle = new Bundle();
            // The provider is Serializable, so the fragment can read it back from its arguments
            // under exercise_provider.
            bundle.putSerializable("exercise_provider", provider);
            exerciseFragment.setArguments(bundle);

            fragmentTag = exerciseFragment.getClass().getSimpleName();
            FragmentTransaction transaction = controller.getSupportFragmentManager().beginTransaction();
            // replace swaps out whatever fragment currently sits in the course player's container.
            transaction.replace(player.getId(), exerciseFragment, fragmentTag);
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            LogUtil.logException(e);
        }
    }
}
