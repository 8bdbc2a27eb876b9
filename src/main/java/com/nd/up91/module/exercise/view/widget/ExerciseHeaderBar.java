/*
 * Header bar inflated from include_headerbar into itself, with a left button, a title and a
 * right-hand ElasticViewGroup. Left-button clicks fan out to every listener added through
 * setLeftViewOnClickListener, in the order they were added. The right buttons are handed to the
 * group, which sorts them and lays them out.
 */
package com.nd.up91.module.exercise.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.hy.android.exercise.R;
import com.nd.sdp.imapp.fix.Hack;

import java.util.ArrayList;
import java.util.List;

public class ExerciseHeaderBar extends LinearLayout implements
		View.OnClickListener {

	private View topLayout;
	private LinearLayout leftLayout;
	private ImageButton leftButton;
	private ElasticViewGroup rightButtons;
	private TextView titleView;
	
	/**
	 * Listeners accumulate and are never removed, and null is never added.
	 */
	private List<OnClickListener> leftClickListeners;
	
	private Context context;
	
	private View rootView;
	
	public ExerciseHeaderBar(Context context ,AttributeSet attrs) {
		super(context, attrs);
		leftClickListeners = new ArrayList<OnClickListener>();
		init(context, attrs);
	}
	
	public ExerciseHeaderBar(Context context) {
		super(context);
		leftClickListeners = new ArrayList<OnClickListener>();
		init(context, null);
		// never runs; only keeps a reference to Hack
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public void init(Context context, AttributeSet attrs){
		this.context = context;
		
		LayoutInflater inflater = LayoutInflater.from(context);
		rootView = inflater.inflate(R.layout.include_headerbar, this);
		topLayout = rootView.findViewById(R.id.rl_top_layout);
		leftLayout = (LinearLayout)rootView.findViewById(R.id.ll_header_left);
		leftButton = (ImageButton)rootView.findViewById(R.id.ib_header_left);
		rightButtons = (ElasticViewGroup) rootView.findViewById(R.id.evg_buttons);
		titleView = (TextView)rootView.findViewById(R.id.tv_header_title);
		
		leftButton.setOnClickListener(this);
		// rootView is this bar, because inflate attached the layout to it; its clicks reach the
		// listeners only if its id matches one of the ids checked in onClick.
		rootView.setOnClickListener(this);
		leftLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.ib_header_left || id == R.id.ll_header_left){
			for(OnClickListener l : leftClickListeners){
				l.onClick(v);
			}
		}
	}
	
	public void setBarBackground(int color){
		// Takes a color resource id and resolves it, not a color value.
		topLayout.setBackgroundColor(getResources().getColor(color));
	}
	
	public void setLeftViewOnClickListener(OnClickListener l){
		if(l != null){
			leftClickListeners.add(l);
		}
	}

	public void setBarTitle(String title){
		// Null or empty titles are ignored, and the previous title stays.
		if(title != null && title.length() > 0){
			titleView.setText(title);
		}
	}
	
	public void setRightViewAutoOrder(Boolean autoOrder){
		// Null is treated as false.
		autoOrder = autoOrder == null ? false :  autoOrder;
		rightButtons.setAutoOrder(autoOrder);
	}
	
	/**
	 * Resets the spacing to the default dimension on every call, then appends the views to the
	 * group's existing list, so repeated calls accumulate views.
	 */
	public void setRightViewElasticViews(List<ElasticView> views) {
		//set elasticview interval.
		rightButtons.setViewInterval(R.dimen.elasticviewgroup_default_interval);
		if(views != null && views.size() >0){
			for(ElasticView tempView : views){
				rightButtons.addElasticView(tempView);
			}
		}
		rightButtons.relayoutIfNeeded();
	}
}
