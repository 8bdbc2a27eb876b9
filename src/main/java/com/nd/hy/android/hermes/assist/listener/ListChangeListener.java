/*
 * Receives batches of string items that were added to, or removed from, a watched list.
 */
package com.nd.hy.android.hermes.assist.listener;

import java.util.List;

/**
 * <监听值变化接口>
 * 
 * @ClassName: ListChangeListener
 */
public interface ListChangeListener {
	
	void onItemsAdded(List<String> items);

	void onItemsRemoved(List<String> items);
}
