/*
 * Base fragment using the same template as the dialog base. onCreateView is final: it calls
 * createView to build the view, then setupView to bind it, and returns that view.
 */
package com.nd.up91.module.exercise.view.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nd.sdp.imapp.fix.Hack;

public abstract class ExerciseBaseFragment extends Fragment{

    public ExerciseBaseFragment() {
    	// never runs; only keeps a reference to Hack
    	if (Boolean.FALSE) {
    		System.out.println(Hack.class);
    	}
    }
    
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
    	View view = createView(inflater, container, savedInstanceState);
    	// This runs before the fragment stores its view, so setupView should work on the passed
    	// view rather than on getView().
    	setupView(view, savedInstanceState);
    	return view;
    }
    
    
    protected abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);
    
    protected abstract void setupView(View view, Bundle savedInstanceState);
}
