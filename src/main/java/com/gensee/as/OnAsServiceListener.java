/*
 * Callbacks for a stop-confirm dialog request and screen rotation changes.
 */
package com.gensee.as;

import android.content.Context;

public interface OnAsServiceListener
{
	
	public void showAsStopConfirmDialog(Context context);
		
	public void onAsRotationChanged(int orientation);
	
}
