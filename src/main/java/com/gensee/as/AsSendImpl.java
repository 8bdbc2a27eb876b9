/*
 * Runs local screen sharing through a bound AsSendService. startAsProjection binds the service the
 * first time, using the activity it remembers. When the connection arrives, it pushes the
 * hard-encode flag, registers this object as listener, requests authorization and hands over the
 * activity. Settings given before connecting (encode flag, float window view and params, activity)
 * are cached here and applied once the service exists. Service callbacks are relayed to an outer
 * listener, and onAsStart and onAsStop switch the user to the home screen or back to the app.
 */
package com.gensee.as;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.view.View;
import android.view.WindowManager;

import com.nd.sdp.imapp.fix.Hack;

public class AsSendImpl implements AsSendService.OnAsImplListener ,OnAsServiceListener{

	private AsSendService mAsSendService;
	private boolean isAsHardEncode = false;
	/**
	 * Holds the bindService result; destroyAsProjection unbinds only when it is true.
	 */
	private boolean isBound = false;

	private ServiceConnection conn = new ServiceConnection()
	{
		{
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service)
		{
			mAsSendService = ((AsSendService.AsServiceBinder) service).getService();
			// Applied here because setAsHardEncode may have been called before the service
			// existed.
			mAsSendService.setAsHardEncoded(isAsHardEncode);
			asAuthorization();
			
			mAsSendService.setConnectActivity(activity);
		}

		@Override
		public void onServiceDisconnected(ComponentName name)
		{
		}
	};

	public AsSendImpl()
	{
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
	
	private void asAuthorization(){
		mAsSendService.setOnAsServiceListener(AsSendImpl.this);
		mAsSendService.setOnAsImplListener(AsSendImpl.this);
		
		mAsSendService.asAuthorization();
		
		// The float window is added only if asAddFloatWindowView was called earlier and an
		// activity is known; the call is posted through that activity's UI thread.
		if(windowView!=null && wLayoutParams!=null && activity!=null){
			activity.runOnUiThread(new Runnable(){
				{
					if (Boolean.FALSE) {
						System.out.println(Hack.class);
					}
				}

				@Override
				public void run()
				{
					mAsSendService.asAddFloatWindowView(windowView, wLayoutParams);
				}
				
			});
		}
	}
	
	public void startAsProjection(Activity activity)
	{
		// A null argument keeps the previously stored activity, which onAsRePublish relies on.
		if(activity!=null)
			this.activity = activity;
		
		// Binds only while no service is held; when one is already held, authorization is
		// requested again directly.
		if (mAsSendService == null &&  this.activity != null )
		{
			Intent intent = new Intent(this.activity, AsSendService.class);
			isBound = this.activity.bindService(intent, conn, Context.BIND_AUTO_CREATE);
		}
		else
		{
			asAuthorization();
		}
	}

	public void stopAsProjection()
	{
		// Brings the app's activity back to the front before the service stops projecting.
		onAsStop();
		
		if (mAsSendService != null)
			mAsSendService.stopProjection();
	}
	
	/**
	 * Unlike stopAsProjection, this leaves the foreground app as it is.
	 */
	public void onlyStopAsProjection()
	{
		if (mAsSendService != null)
			mAsSendService.onlyStopProjection();
	}

	public void stopAsConfirm()
	{
		if (mAsSendService != null)
			mAsSendService.stopAsConfirm();
	}
	
	public void destroyAsProjection()
	{
		if (mAsSendService != null)
			mAsSendService.stopProjection();

		// Unbinds only if the bind succeeded and the activity used for it is still stored.
		if (isBound && activity != null)
		{
			activity.unbindService(conn);
			isBound = false;
		}
		
		// Cleared so that the next startAsProjection binds again.
		mAsSendService = null;
	}
	
	private WindowManager.LayoutParams wLayoutParams;
	private View windowView;
	
	public void asAddFloatWindowView(View ownerView,WindowManager.LayoutParams wLayoutParams)
	{
		// Cached so that asAuthorization can add the view once the service connects.
		this.windowView = ownerView;
		this.wLayoutParams = wLayoutParams;
		
		if(mAsSendService!=null)
			mAsSendService.asAddFloatWindowView(ownerView, wLayoutParams);
	}


	private Activity activity;
	
	@Override
	public void onAsStart()
	{
		if(activity != null){
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addCategory(Intent.CATEGORY_HOME);
			// Sends the user to the home screen when sharing starts.
			activity.startActivity(intent);
		}
	}
	
	private void onAsStop(){
		if(activity != null){
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			// Targets the stored activity's own class and starts it from the application context,
			// which requires FLAG_ACTIVITY_NEW_TASK.
			intent.setComponent(new ComponentName(activity.getPackageName(),activity.getClass().getName()));
			activity.getApplicationContext().startActivity(intent);
		}
	}
	
private OnAsServiceListener mOnAsServiceListener;
	
	public void setOnAsServiceListener(OnAsServiceListener mOnAsServiceListener){
		this.mOnAsServiceListener = mOnAsServiceListener;
	}
	
	@Override
	public void showAsStopConfirmDialog(Context context)
	{
		if(mOnAsServiceListener!=null)
			mOnAsServiceListener.showAsStopConfirmDialog(context);
	}

	/**
	 * 设置共享使用硬编
	 * @param isAsHardEncode
	 */
	public void setAsHardEncode(boolean isAsHardEncode)
	{
		// Stored so that the next service connection applies it too.
		this.isAsHardEncode=isAsHardEncode;
		if(mAsSendService!=null)
		{
			mAsSendService.setAsHardEncoded(isAsHardEncode);
		}
		
	}

	@Override
	public void onAsRotationChanged(int orientation)
	{
		if(mOnAsServiceListener!=null)
			mOnAsServiceListener.onAsRotationChanged(orientation);
	}


	public void onAsPushModeEnd(){
        if(mAsSendService!=null)
        	mAsSendService.onAsPushModeEnd();
	}
	
	public void onAsPushModeBegin(){
        if(mAsSendService!=null)
        	mAsSendService.onAsPushModeBegin();
	}

	public void onAsBegin() {
        if(mAsSendService!=null)
        	mAsSendService.onAsBegin();
	}
}
