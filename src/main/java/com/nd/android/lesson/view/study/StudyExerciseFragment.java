package com.nd.android.lesson.view.study;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.android.lesson.R;
import com.nd.hy.android.platform.course.view.player.exercise.ExerciseImplProxy;
import com.nd.hy.android.platform.course.view.player.provider.ResourceProvider;

/**
 * Shown in the player for an exercise or paper resource (the course's "exerciseClass"): hands the
 * resource's paper to the exercise engine and opens it; the button opens it again.
 */
public class StudyExerciseFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_study_exercise, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ResourceProvider provider = (ResourceProvider) getArguments().getSerializable("exercise_provider");
        ((TextView) getView().findViewById(R.id.tv_exercise_title)).setText(provider.getPlatformResource().getTitle());
        ExerciseImplProxy.getInstance().init(getActivity(),
                new StudyExercisePolicy(provider.getPlatformResource().getResourceId()));
        getView().findViewById(R.id.btn_exercise_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExerciseImplProxy.getInstance().startExercise(getActivity());
            }
        });
        if (savedInstanceState == null) {
            ExerciseImplProxy.getInstance().startExercise(getActivity());
        }
    }
}
