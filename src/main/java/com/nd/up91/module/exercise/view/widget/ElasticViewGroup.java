/*
 * Horizontal row of ElasticViews that is rebuilt from the views list on every relayout. The list
 * is sorted by order number, highest first, and re-added with a spacing margin between neighbors.
 * With autoOrder on, clicking a view gives it the next counter value and triggers a relayout, so
 * the most recently clicked view moves to the front.
 */
package com.nd.up91.module.exercise.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.nd.hy.android.exercise.R;
import com.nd.sdp.imapp.fix.Hack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ElasticViewGroup extends LinearLayout{

	private Context context;
	
	private List<ElasticView> views;
	
	
	private int showViewCount = 2;
	private boolean autoOrder = false;
	
	/**
	 * Starts at 1 and is pre-incremented, so the first click assigns 2, the next click 3, and so
	 * on.
	 */
	private int orderCounter = 1;
	
	private int viewInterval;
	
	public int getShowViewCnts() {
		return showViewCount;
	}

	public void setAutoOrder(boolean autoOrder){
		this.autoOrder = autoOrder;
	}
	
	public void setViewInterval(int viewInterval){
		// Takes a dimension resource id, not a pixel value, and converts it to pixels.
		this.viewInterval = (int) getResources().getDimension(viewInterval);
	}
	
	public void addElasticView(ElasticView view){
		// Only appends to the list; nothing appears until relayoutIfNeeded or a click triggers
		// layoutViews.
		views.add(view);
	}
	
	public int getViewCount(){
		return views.size();
	}
	
	public void relayoutIfNeeded(){
		if(views.size() > 0){
			layoutViews();
		}
	}
	public ElasticViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		views = new ArrayList<ElasticView>();
		init(context, attrs);
	}
	
	public ElasticViewGroup(Context context) {
		super(context);
		views = new ArrayList<ElasticView>();
		init(context, null);
		// never runs; only keeps a reference to Hack
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	private void init(Context context, AttributeSet attrs) {
		this.context = context;
		
		//0表示横向，1表示纵向
        setOrientation(LinearLayout.HORIZONTAL);
        
        this.viewInterval = (int) getResources().getDimension(R.dimen.elasticviewgroup_default_interval);
	}
	
	/**
	 * 每次重新加载结构
	 */
	private void layoutViews() {
		// 排序方式是：
		// 1 属性值
		// 2 在此情况下根据点击次数，点击一次，点击次数加一。 
		Collections.sort(views, new OrderComparator());
		// 从线性布局中清空所有的组件
		this.removeAllViews();
		int total = views.size();
		int i = 1;
		for (ElasticView view : views) {
			if(autoOrder){
				// A fresh listener replaces the previous one on each relayout, because
				// setParentOnClickListener overwrites the stored listener.
				view.setParentOnClickListener(new OnClickListener() {
					{
						// never runs; only keeps a reference to Hack
						if (Boolean.FALSE) {
							System.out.println(Hack.class);
						}
					}

					@Override
					public void onClick(View v) {
						ElasticView mElasticView = (ElasticView)v;
						
						if(mElasticView != null){
							mElasticView.setOrderNo(++orderCounter);
							layoutViews();
						}
					}
				});
			}
			LinearLayout.LayoutParams vlp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// Every view except the last gets the right margin; with three views, the first two
			// are each followed by viewInterval.
			if(i < total){
				vlp.rightMargin = viewInterval;
			}
			vlp.gravity = Gravity.CENTER_VERTICAL;
			this.addView(view, vlp);
			++i;
		}
		this.invalidate();
	}

	public class OrderComparator implements Comparator{
		public OrderComparator() {
			// never runs; only keeps a reference to Hack
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public int compare(Object lhs, Object rhs) {
			ElasticView view = (ElasticView) lhs;
			ElasticView view2 = (ElasticView) rhs;
			// Sorts in descending order of orderNo: order numbers 1, 3, 2 sort to 3, 2, 1.
			return view2.getOrderNo() - view.getOrderNo();
		}
	};
}
