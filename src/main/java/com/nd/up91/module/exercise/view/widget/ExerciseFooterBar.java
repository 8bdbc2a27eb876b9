/*
 * Two-level footer bar inflated from include_footerbar into itself. It has a front row of
 * ElasticViews that is always present and a back row that slides in from the right. The front more
 * button opens the back row and the back more button closes it. The back row can only be reached
 * after setBackContentElasticViews has supplied at least one view, which also reveals the front
 * more button.
 */
package com.nd.up91.module.exercise.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nd.hy.android.exercise.R;
import com.nd.sdp.imapp.fix.Hack;

import java.util.List;

public class ExerciseFooterBar extends LinearLayout implements View.OnClickListener {

	private LinearLayout frontContent;
	private RelativeLayout backLayout;
	
	private RelativeLayout frontLayout;
	
	private LinearLayout backContent;
	
	private ImageButton frontMoreButton;
	private ImageButton backMoreButton;
	
	private Context context;
	
	/**
	 * Gates both showBackView and hideBackView; it is set by setBackContentElasticViews or
	 * setHasBackView.
	 */
	private boolean hasBackView = false;
	private boolean backViewShown = false;
	private Animation slideInAnimation;
	private Animation slideOutAnimation;
	
	private View rootView;

	public ExerciseFooterBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context,attrs);
	}

	public ExerciseFooterBar(Context context){
		super(context);
		init(context,null);
		// never runs; only keeps a reference to Hack
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
	
	
	public void setHasBackView(boolean has){
		hasBackView = has;
	}
	
	/**
	 * 初始化，查找子类中的各组件，如按钮等。
	 */
	private void init(Context context, AttributeSet attrs) {
		this.context = context;
		
		LayoutInflater inflater = LayoutInflater.from(context);
		// Attaches the layout to this view, so rootView is this bar and the lookups below search
		// its inflated children.
		this.rootView = inflater.inflate(R.layout.include_footerbar, this);
		
		frontLayout = (RelativeLayout)rootView.findViewById(R.id.rl_front_layout);
		frontContent = (LinearLayout)rootView.findViewById(R.id.ll_footer_front_content);
		frontMoreButton = (ImageButton)rootView.findViewById(R.id.ib_footer_front_more);
		backLayout = (RelativeLayout)rootView.findViewById(R.id.rl_back_layout);
		backContent = (LinearLayout)rootView.findViewById(R.id.ll_footer_back_content);
		backMoreButton = (ImageButton)rootView.findViewById(R.id.ib_footer_back_more);
		
		frontMoreButton.setOnClickListener(this);
		backMoreButton.setOnClickListener(this);
		
		
		slideInAnimation = AnimationUtils.loadAnimation(this.context, R.anim.slide_in_from_right);
		slideOutAnimation = AnimationUtils.loadAnimation(this.context, R.anim.slide_out_to_right);
	}


	@Override
	public void onClick(View v) { 
		int id = v.getId();
		// 更多按钮：显示或隐藏后路底部条。
		if (id == R.id.ib_footer_front_more) {
			showBackView();
		} else if(id == R.id.ib_footer_back_more){
			hideBackView();
		}
	}
	
	/**
	 *  隐藏更多按钮和后路底部条
	 */
	public void hideControls(){
		// Leaves hasBackView unchanged, so a later showBackView call still brings the back row
		// back.
		frontMoreButton.setVisibility(View.GONE);
		backLayout.setVisibility(View.GONE);
	}
	
	/**
	 * 显示后路
	 */
	public void showBackView(){
		if(hasBackView){
			// Made visible before the slide-in starts, so the animation has a visible layout to
			// run on.
			backLayout.setVisibility(View.VISIBLE);
			backLayout.startAnimation(slideInAnimation);
			backViewShown = true;
		}
	}
	
	/**
	 * 隐藏后路底部条 
	 */
	public void hideBackView(){
		// Acts only while the back row is visible, so repeated close taps do nothing.
		if(hasBackView && backLayout.getVisibility()==View.VISIBLE){
			backLayout.startAnimation(slideOutAnimation);
			backViewShown = false;
			backLayout.setVisibility(View.GONE);
		}
	}
	
	public void setFrontContentElasticViews(List<ElasticView> views) {
		if(views != null && views.size()>0 ){
			for (ElasticView view : views) {
				LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT);
				// Equal weight 1 with equal MATCH_PARENT sizes gives every view the same share of
				// the row.
				listParams.weight = 1.0f;
				frontContent.addView(view, listParams);
		}
		}
	}
	
	public void setBackContentElasticViews(List<ElasticView> views) {
		// A null or empty list leaves hasBackView and the more button untouched.
		if(views != null && views.size()>0 ){
			// 当有后路底部条后，显示前路的按钮。
			hasBackView = true;
			frontMoreButton.setVisibility(View.VISIBLE);
			for (ElasticView view : views) {
				LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT);
				listParams.weight = 1.0f;
				// Views are appended, so repeated calls add to the existing back row.
				backContent.addView(view, listParams);
			}
		}
	}
}
