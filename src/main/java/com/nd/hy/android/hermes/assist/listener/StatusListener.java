/*
 * Listener told when something stops and when its status changes, with the status given as a
 * string.
 */
package com.nd.hy.android.hermes.assist.listener;

/**
  * <状态监听接口>
  * @ClassName: StatusListener
  */
public interface StatusListener{

	void onStopped();
	
	void onStatusChanged(String status);

}
