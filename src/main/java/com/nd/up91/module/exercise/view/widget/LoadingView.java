/*
 * Placeholder view with a spinner and a message that switches between a waiting state and a failed
 * state. In the failed state the whole view becomes clickable; a tap calls the retry listener,
 * shows the spinner again and counts the attempt. The view starts in the waiting state with the
 * default wait text.
 */
package com.nd.up91.module.exercise.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.hy.android.exercise.R;
import com.nd.sdp.imapp.fix.Hack;

public class LoadingView extends RelativeLayout implements View.OnClickListener {

	private Context context;
	
	OnClickListener retryListener;
	
	private ProgressBar progressBar;
	
	private TextView titleView;
	
	private View rootView;
	
	private int retryTimes = 0;

	public LoadingView(Context context) {
		super(context);
		init(context);
		// never runs; only keeps a reference to Hack
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public LoadingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public void setRetryListener(OnClickListener retryListener){
		this.retryListener = retryListener;
	}
	
	public void showLoading(){
		setWait(null);
	}
	
	public void setWait(String text){
		setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.VISIBLE);
		if(text==null){
			text = context.getString(R.string.wait_for_loading);
		}
		titleView.setText(text);
		// Not clickable while waiting, so taps cannot trigger a retry during a load.
		rootView.setClickable(false);
	}
	
	public void setFail(OnClickListener listener){
		showFail(null, listener);
	}
	
	public void setText(String text){
		// Shows the message as a failure and keeps the current retry listener, because a null
		// listener never replaces it.
		showFail(text, null);
	}
	
	public void showFail(String text, OnClickListener listener){
		progressBar.setVisibility(View.GONE);
		if(text == null){
			text = context.getString(R.string.request_fail_retry);
		}
		titleView.setText(text);
		rootView.setClickable(true);
		if(listener != null){
			retryListener = listener;
		}
	}
	
	public int getRetryTimes(){
		return retryTimes;
	}
	
	private void init(Context context) {
		this.context = context;
		
		LayoutInflater il = LayoutInflater.from(context);
		
		rootView = il.inflate(R.layout.include_loadingview, this);
		progressBar = (ProgressBar)rootView.findViewById(R.id.pb_loading);
		titleView = (TextView)rootView.findViewById(R.id.tv_loading_title);
		
		rootView.setOnClickListener(this);
		
		showLoading();
	}

	@Override
	public void onClick(View v) {
		if(retryListener != null){
			setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.VISIBLE);
			rootView.setClickable(false);
			// Only the spinner is restored here; the title keeps showing the failure text until
			// setWait or showLoading runs.
			retryListener.onClick(v);
			// Counted after the listener returns, so getRetryTimes called inside the listener
			// still reports the previous count.
			++retryTimes;
		}
	}

}
