/*
 * Base dialog fragment that splits view creation into createView followed by setupView. It makes
 * the dialog frameless when the fragment is created; once the host activity exists, it sets the
 * dialog not to be dismissed by taps outside it, and animated with the exercise slide-up window
 * animation.
 */
package com.nd.up91.module.exercise.view.base;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nd.hy.android.exercise.R;
import com.nd.sdp.imapp.fix.Hack;

public abstract class ExerciseBaseDialogFragment extends DialogFragment{

    public ExerciseBaseDialogFragment() {
    	// never runs; only keeps a reference to Hack
    	if (Boolean.FALSE) {
    		System.out.println(Hack.class);
    	}
    }
    
    /**
     * Final, so every subclass goes through createView and then setupView, and setupView always
     * receives exactly the view that createView returned.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
    	View view = createView(inflater, container, savedInstanceState);
    	setupView(view, savedInstanceState);
    	return view;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_FRAME, R.style.CommonsDialog);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
		// getDialog() is used without a null check, so this fragment must be shown as a dialog for
		// these calls to succeed.
		getDialog().setCanceledOnTouchOutside(false);
		getDialog().getWindow().setWindowAnimations(R.style.ExerciseDialogWindowAnimUp);
    }
    
    protected abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);
    
    protected abstract void setupView(View view, Bundle savedInstanceState);
}
