package com.nd.hy.android.hermes.assist.listener;

import com.nd.hy.android.hermes.assist.view.widget.WheelView;

/**
 * <波轮监听事件接口>
 * 
 * @ClassName: WheelChangeListener
 */
public interface WheelChangeListener {

	/**
	 * Callback method to be invoked when current item changed
	 * 
	 * @param wheel
	 *            the wheel view whose state has changed
	 * @param oldValue
	 *            the old value of current item
	 * @param newValue
	 *            the new value of current item
	 */
	void onScrollChanged(WheelView wheel, int oldValue, int newValue);
}
