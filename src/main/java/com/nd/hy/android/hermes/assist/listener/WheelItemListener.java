/*
 * Callback through which a WheelView reports the newly selected item by its position, passing the
 * view too so one listener can serve several wheels.
 */
package com.nd.hy.android.hermes.assist.listener;

import com.nd.hy.android.hermes.assist.view.widget.WheelView;

public interface WheelItemListener {
	
	/**
	 * Callback to be invoked when an item in the wheel view has been
	 * selected.
	 *
	 * @param parent
	 *            The WheelView where the selection happened
	 * @param position
	 *            The position of the selected item
	 */
	void onItemSelected(WheelView parent, int position);

}
