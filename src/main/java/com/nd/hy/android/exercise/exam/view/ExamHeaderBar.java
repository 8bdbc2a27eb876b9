/*
 * Provides a horizontal header bar that inflates its own layout into itself and forwards clicks on
 * its left area to every registered listener. Callers can also tint the top layout with a color
 * resource, append title views, and fill the right side with elastic buttons, which are laid out
 * by ElasticViewGroup.
 */
package com.nd.hy.android.exercise.exam.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.nd.hy.android.exercise.R;
import com.nd.up91.module.exercise.view.widget.ElasticView;
import com.nd.up91.module.exercise.view.widget.ElasticViewGroup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ExamHeaderBar extends LinearLayout implements View.OnClickListener{
	
	private Context                  context;
	private View                     rootView;
	private View                     topLayout;
	private LinearLayout             leftLayout;
	private ImageButton              leftButton;
	private ElasticViewGroup         rightButtons;
	private LinearLayout             titleContainer;
	/**
	 * Listeners are called in the order they were added; a listener added twice runs twice per
	 * click.
	 */
	private List<OnClickListener>    leftClickListeners = new ArrayList<OnClickListener>();
	
	public ExamHeaderBar(Context context){
		super(context);
		initView(context, null);
	}
	
	public ExamHeaderBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}
	
	/**
	 * Both constructors call this. Because the layout is inflated with this bar as its root, the
	 * views attach to the bar and the returned rootView is the bar itself.
	 */
	public void initView(Context context, AttributeSet attrs){
		this.context = context;
		rootView = LayoutInflater.from(context).inflate(R.layout.include_headerbar_exam, this);
		topLayout = rootView.findViewById(R.id.rl_top_layout);
		leftLayout = (LinearLayout) rootView.findViewById(R.id.ll_header_left);
		leftButton = (ImageButton) rootView.findViewById(R.id.ib_header_left);
		rightButtons = (ElasticViewGroup) rootView.findViewById(R.id.evg_buttons);
		titleContainer = (LinearLayout) rootView.findViewById(R.id.ll_header_title_container);
		
		leftButton.setOnClickListener(this);
		rootView.setOnClickListener(this);
		leftLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Only the left button or left layout ids fan out to the listeners, and clicks on any
		// other view are ignored.
		if (id == R.id.ib_header_left || id == R.id.ll_header_left) {
			for(OnClickListener clkListener : leftClickListeners){
				clkListener.onClick(v);
			}
		}
	}
	
	public void setBarBackground(int colorResId){
		// Takes a color resource id, not a color value, and resolves it before applying it.
		topLayout.setBackgroundColor(getResources().getColor(colorResId));
	}
	
	public void setLeftViewOnClickListener(OnClickListener onClickListener){
		// Null listeners are skipped; there is no way to remove a listener once added.
		if(onClickListener != null){
			leftClickListeners.add(onClickListener);
		}
	}
	
	public void setBarTitleView(View titleView){
		if(null != titleView){
			// Each call appends another view to the container, so calling this twice shows two
			// title views.
			titleContainer.addView(titleView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
	}
	
	public void setRightViewAutoOrder(Boolean autoOrder){
		if(autoOrder == null){
			// A null argument is treated as false.
			autoOrder = false;
		}
		rightButtons.setAutoOrder(autoOrder);
	}
	
	public void setRightViewElasticViews(List<ElasticView> elasticViews){
		// The interval is reset on every call, and new views are appended to any already added.
		// relayoutIfNeeded then runs even when the list is null or empty.
		rightButtons.setViewInterval(R.dimen.elasticviewgroup_default_interval);
		if(elasticViews != null && elasticViews.size() > 0){
			Iterator<ElasticView> elasticViewItr = elasticViews.iterator();
			while(elasticViewItr.hasNext()){
				ElasticView elasticView = elasticViewItr.next();
				rightButtons.addElasticView(elasticView);
			}
		}
		rightButtons.relayoutIfNeeded();
	}
}
