/*
 * Callback notified, without arguments, once some operation has finished.
 */
package com.nd.hy.android.hermes.assist.listener;

/**
  * <完成回调>
  * @ClassName: CompletionCallback
  */
public interface CompletionCallback {

	public void onFinished();
	
}
