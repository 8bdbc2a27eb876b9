/*
 * Connects the room's screen-share events to the app and to local sharing. Room callbacks (join
 * confirm, begin, end, data, push mode) update the share flags and are forwarded to the
 * IAsCallBack when one is set. Local sharing goes through one lazily created AsSendImpl that has
 * this object as its listener. Its dialog and rotation calls are relayed on to a second, outer
 * OnAsServiceListener. The push-mode handle from onAsPushModeBegin gates pushAsData, and
 * sendAsData stores the latest frame that onAsCapture returns.
 */
package com.gensee.as;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.gensee.callback.IAsCallBack;
import com.gensee.room.AbsModule;
import com.gensee.room.RTRoom;
import com.gensee.routine.IRTEvent;
import com.gensee.taskret.OnTaskRet;
import com.gensee.utils.GenseeLog;
import com.gensee.utils.RTLog;
import com.nd.sdp.imapp.fix.Hack;

public class AsEventImpl extends AbsModule implements OnAsServiceListener,IRTEvent.IAsEvent
{
    private final static String TAG = AsEventImpl.class.getSimpleName();
    
    /**
     * Created on first use by asBegin, asAddFloatWindowView or setAsHardEncode, and set back to
     * null by asDestroy.
     */
    private AsSendImpl mAsSendImpl;

    private IAsCallBack asCallBack;
    private boolean isAsPlaying = false;
    /**
     * True only when the owner id in onAsBegin equals this room user's id; asEnd uses it to choose
     * between stopping local projection and ending the share through the routine.
     */
    private boolean isSelfAsPlaying = false;
    /**
     * A single frame holder reused across frames; it stays null until the first sendAsData.
     */
    private AsDataInfo sendDataInfo;
    /**
     * Last valid frame size; both start at 0.
     */
    private int nWidth;
    private int nHeight;
    
    /**
     * Non-zero only between onAsPushModeBegin and onAsPushModeEnd or onRoomReconnecting.
     */
    private long asSinkHandle;

    static {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public void setAsCallBack(IAsCallBack asCallBack)
    {
        this.asCallBack = asCallBack;
    }

    @Override
    public void onAsJoinConfirm(boolean bRet)
    {
        RTLog.i(TAG, "onAsJoinConfirm bRet " + bRet);
        if (asCallBack != null)
            asCallBack.onAsJoinConfirm(bRet);

        // Resumes local projection only if this user already owned a running share; otherwise it
        // does nothing.
        onAsRePublish();
    }

    @Override
    public void onAsBegin(long viewerId)
    {
        RTLog.i(TAG, "onAsBegin owner " + viewerId);

        isSelfAsPlaying = viewerId == RTRoom.getIns().getUserId();
        isAsPlaying = true;
        if (asCallBack != null)
            asCallBack.onAsBegin(viewerId);

        // Only the owner's sender is told that the share began.
        if (mAsSendImpl != null && isSelfAsPlaying)
            mAsSendImpl.onAsBegin();
    }

    /*
     * 共享结束
     */
    @Override
    public void onAsEnd()
    {
        RTLog.i(TAG, "onAsEnd ");
        isSelfAsPlaying = false;
        isAsPlaying = false;
        if (asCallBack != null)
            asCallBack.onAsEnd();
    }

    /*
     * 收到共享数据，宽高无效时沿用上次的宽高
     */
    @Override
    public void onAsData(byte[] data, int width, int height)
    {
        GenseeLog.d(TAG, " onAsData data.length = " + data.length + " width = " + width + " height = " + height);

        // Example: a 1280x720 frame followed by a frame with width 0 forwards 1280x720 both times;
        // if no valid size has arrived yet, 0x0 is forwarded.
        if (width > 0 && height > 0)
        {
            nWidth = width;
            nHeight = height;
        }

        if (asCallBack != null)
            asCallBack.onAsData(data, nWidth, nHeight);

    }

    /*
     * 采图tick
     */
    public AsDataInfo onAsCapture()
    {
        GenseeLog.d(TAG, "onAsCapture ");

        // Returns the same instance every time, so a caller holding it sees later updates; it is
        // null before any sendAsData.
        return sendDataInfo;
    }

    /*
     * 采图回调
     */
    public boolean sendAsData(byte[] data, int width, int height)
    {
        GenseeLog.d(TAG, "sendAsData ");
        if (null == sendDataInfo)
        {
            // The format code is always 0 for frames stored here.
            sendDataInfo = new AsDataInfo(width, height, data,0);
        }
        else
        {
            sendDataInfo.update(width, height, data,0);
        }
        // Always reports success; nothing here can fail.
        return true;
    }

    @Override
    protected String onGetLogTag()
    {
        return TAG;
    }

    @Override
    public boolean isAsPlaying()
    {
        return isAsPlaying;
    }

    @Override
    public boolean isSelfAsPlaying()
    {
        return isSelfAsPlaying;
    }

	@Override
	public void onAsPushModeBegin(long handle) {
        GenseeLog.d(TAG, "onAsPushModeBegin asSinkHandle = " + handle);
        asSinkHandle = handle;
        if(mAsSendImpl != null)
        	mAsSendImpl.onAsPushModeBegin();
	}

	@Override
	public void onAsPushModeEnd(long handle) {
        GenseeLog.d(TAG, "onAsPushModeEnd asSinkHandle = " + handle);
        asSinkHandle = 0;
        if(mAsSendImpl != null)
        	mAsSendImpl.onAsPushModeEnd();
	}

	@Override
	public void onAsPushModeForceKey(long handle) {
        GenseeLog.d(TAG, "onAsPushModeForceKey asSinkHandle = " + handle);
	}

	public boolean pushAsData(byte[] data, int timestamp, int width, int height, int coding, OnTaskRet onTaskRet){
        boolean ret = false;
        // While the handle is 0 (before push mode begins, or after it ends or the room
        // reconnects), the data is dropped and false is returned. True only means the data was
        // handed to the routine together with onTaskRet.
        if(asSinkHandle != 0){
        	// The routine takes coding before timestamp, unlike this method's parameter order.
        	RTRoom.getIns().getRoutine().asPushModeData(data, width, height, coding, timestamp, asSinkHandle, onTaskRet);
        	ret = true;
        }
        return ret;
    }

    /*
     * 共享事件入口
     */
    public void asBegin(Activity activity) {
        if (mAsSendImpl == null) {
            mAsSendImpl = new AsSendImpl();
            mAsSendImpl.setOnAsServiceListener(this);
        }

        mAsSendImpl.startAsProjection(activity);
    }

    public void asEnd() {
        // The owner stops its own projection; any other user asks the routine to end the current
        // share, with no result callback.
        if (isSelfAsPlaying) {
            if (mAsSendImpl != null)
                mAsSendImpl.stopAsProjection();

            // Cleared here right away instead of waiting for onAsEnd.
            isSelfAsPlaying = false;
        } else {
            RTRoom.getIns().getRoutine().asEnd(null);
        }
    }

    /*
     * 悬浮框 stopAs,Confirm
     */
    public void asEndConfirm() {
        if (mAsSendImpl != null)
            mAsSendImpl.stopAsConfirm();
    }

    /*
     * 添加浮动框
     */
    public void asAddFloatWindowView(View ownerView, WindowManager.LayoutParams wLayoutParams) {
        if (mAsSendImpl == null) {
            mAsSendImpl = new AsSendImpl();
            mAsSendImpl.setOnAsServiceListener(this);
        }

        mAsSendImpl.asAddFloatWindowView(ownerView, wLayoutParams);
    }

    /*
     * 销毁共享Service
     */
    public void asDestroy() {
        if (mAsSendImpl != null)
            mAsSendImpl.destroyAsProjection();

        // Dropped so that the next asBegin builds and binds a fresh sender.
        mAsSendImpl = null;
    }
    
    /**
     * 设置共享使用硬编
     * @param isAsHardEncode
     */
    public void setAsHardEncode(boolean isAsHardEncode)
    {
    	if(mAsSendImpl ==null)
    	{
    		mAsSendImpl = new AsSendImpl();
            mAsSendImpl.setOnAsServiceListener(this);
    	}
    	
    	mAsSendImpl.setAsHardEncode(isAsHardEncode);
    }

    /*
     * 房间重连
     */
    public void onRoomReconnecting()
    {
    	// Resetting the handle makes pushAsData refuse data while the room reconnects.
    	asSinkHandle = 0;
        GenseeLog.d(TAG, "onRoomReconnecting asSinkHandle = " + asSinkHandle);
        if(mAsSendImpl!=null){
        	mAsSendImpl.onAsPushModeEnd();
        }
    }

    public void onAsRePublish()
    {
        // Passing null makes AsSendImpl reuse the activity it stored earlier.
        if (mAsSendImpl != null && isSelfAsPlaying)
            mAsSendImpl.startAsProjection(null);

    }

    private OnAsServiceListener mOnAsServiceListener;

    public void setOnAsServiceListener(OnAsServiceListener mOnAsServiceListener)
    {
        this.mOnAsServiceListener = mOnAsServiceListener;
    }

    @Override
    public void showAsStopConfirmDialog(Context context)
    {
        if (mOnAsServiceListener != null)
            mOnAsServiceListener.showAsStopConfirmDialog(context);
    }

    @Override
    public void onAsRotationChanged(int orientation)
    {
        if (mOnAsServiceListener != null)
            mOnAsServiceListener.onAsRotationChanged(orientation);
    }

    public void leave() {
        if (isSelfAsPlaying) {
            // Only the owner ends the share on leave; a viewer leaving does not end someone else's
            // share.
            asEnd();
        }
    }
}
