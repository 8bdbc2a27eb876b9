/*
 * Base activity for the exercise screens. onCreate removes the title bar and records in
 * activityFlagged whether ActivityUtils.isActivityInTask reports this activity. It then inflates
 * the subclass's layout from getLayoutId and hands control to initData, by which point the views
 * exist.
 */
package com.nd.up91.module.exercise.view.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.widget.Toast;

import com.nd.sdp.imapp.fix.Hack;
import com.nd.up91.module.exercise.utils.ActivityUtils;

public abstract class ExerciseBaseActivity extends FragmentActivity {

	/**
	 * Only ever set to true, in onCreate, from the result of ActivityUtils.isActivityInTask.
	 */
	protected boolean activityFlagged;

	public ExerciseBaseActivity() {
		// never runs; only keeps a reference to Hack
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if(ActivityUtils.isActivityInTask(this)){
			activityFlagged = true;
		}
		setContentView(getLayoutId());
		initData(savedInstanceState);
	}
	
	protected void showToast(CharSequence text){
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}
	
	protected abstract int getLayoutId();

	protected abstract void initData(Bundle savedInstanceState);
}
