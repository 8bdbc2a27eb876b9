/*
 * Concrete video module that also relays camera-opened, join and leave events to the callback
 * inherited from AbsVideoBase, logging each through RTLog, and reports its own log tag.
 */
package com.gensee.video;

import com.gensee.routine.UserInfo;
import com.gensee.utils.RTLog;
import com.nd.sdp.imapp.fix.Hack;

public class VideoEventImpl extends AbsVideoBase {
    private final static String TAG = "VideoEventImpl";

    public VideoEventImpl() {
        // As in AbsVideoBase, this guarded body never runs.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public void setLocalIndication(IVideoIndication iVideoCallBack) {
    }

    @Override
    public void onVideoCameraOpened() {
        RTLog.d(TAG, "onVideoCameraOpened");
        if (null != mVideoCallback)
            mVideoCallback.onVideoCameraOpened();
    }

    @Override
    public void onVideoJoin(UserInfo user) {
        RTLog.d(TAG, "onVideoJoin user = " + user);
        if (null != mVideoCallback)
            mVideoCallback.onVideoJoin(user);
    }

    @Override
    public void onVideoLeave(long userId) {
        RTLog.d(TAG, "onVideoLeave userId = " + userId);
        if (null != mVideoCallback)
            mVideoCallback.onVideoLeave(userId);
    }

    @Override
    protected String onGetLogTag() {
        return TAG;
    }

    @Override
    public void release() {
        super.release();
    }
}
