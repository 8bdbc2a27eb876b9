/*
 * Reads the resource from its "exercise_provider" argument, shows its title, and picks an engine
 * by the resource type. A PAPER resource initialises the exam proxy with a StudyExamPolicy, and
 * any other type initialises the exercise proxy with a StudyExercisePolicy, both keyed by the
 * resource id. The policy is registered on every onActivityCreated, before open runs on first
 * creation or from the button, so the engine has its policy when the screen opens.
 */
package com.nd.android.lesson.view.study;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.android.lesson.R;
import com.nd.hy.android.platform.course.view.model.ResourceType;
import com.nd.hy.android.platform.course.view.player.exercise.ExamImplProxy;
import com.nd.hy.android.platform.course.view.player.exercise.ExerciseImplProxy;
import com.nd.hy.android.platform.course.view.player.provider.ResourceProvider;

/**
 * Shown in the player for an exercise or paper resource (the course's "exerciseClass"): hands an
 * exercise's paper to the exercise engine and opens it, or a paper's exam to the exam engine and
 * opens the exam's info screen; the button opens it again.
 */
public class StudyExerciseFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_study_exercise, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast expects the argument to have been stored as a ResourceProvider; a missing
        // argument or another type fails here.
        ResourceProvider provider = (ResourceProvider) getArguments().getSerializable("exercise_provider");
        ((TextView) getView().findViewById(R.id.tv_exercise_title)).setText(provider.getPlatformResource().getTitle());
        final String id = provider.getPlatformResource().getResourceId();
        // Decided once and captured with the id by the button's listener, so the button always
        // reopens the same kind of screen.
        final boolean exam = provider.getPlatformResource().getType() == ResourceType.PAPER;
        if (exam) {
            ExamImplProxy.getInstance().init(getActivity(), new StudyExamPolicy(id));
        } else {
            ExerciseImplProxy.getInstance().init(getActivity(), new StudyExercisePolicy(id));
        }
        getView().findViewById(R.id.btn_exercise_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(exam, id);
            }
        });
        // A null state means first creation. After re-creation the engine screen is not opened
        // again; the policy is registered again and the button can reopen it.
        if (savedInstanceState == null) {
            open(exam, id);
        }
    }

    /**
     * An exam opens its info screen with the id under "examId"; an exercise is started through the
     * exercise proxy, which was given its policy in onActivityCreated.
     */
    private void open(boolean exam, String id) {
        if (exam) {
            Bundle bundle = new Bundle();
            bundle.putString("examId", id);
            ExamImplProxy.getInstance().enterExamInfoActivity(getActivity(), bundle, null);
        } else {
            ExerciseImplProxy.getInstance().startExercise(getActivity());
        }
    }
}
