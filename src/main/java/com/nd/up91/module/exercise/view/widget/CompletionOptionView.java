/*
 * LinearLayout subclass with only the XML-inflation constructor, so it can be declared in layouts
 * but cannot be built from code with just a Context.
 */
package com.nd.up91.module.exercise.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.nd.sdp.imapp.fix.Hack;

public class CompletionOptionView extends LinearLayout {

	public CompletionOptionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// never runs; only keeps a reference to Hack
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
}
