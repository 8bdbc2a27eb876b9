/*
 * Bridges the rt SDK's screen-share, on-demand and video callbacks to one video view and decides
 * which stream's frames reach it. It owns an RtSdk created in the constructor. A join method
 * starts that SDK with this object as callback, onInit registers the per-module callbacks and
 * joins the room, and leave or onRoomLeave releases it. Three pieces of state pick the source:
 * screen share (isAsPlaying) outranks the on-demand stream (isLodPlaying), which outranks the
 * active camera user (activeId). The subclass hooks onVideoStart and onVideoEnd are raised as
 * these sources appear and disappear. isNeedVideo and isRefreshVideo decide whether streams are
 * requested and whether frames are drawn.
 */
package com.gensee.room;

import com.gensee.callback.IAsCallBack;
import com.gensee.callback.IAudioCallBack;
import com.gensee.callback.ILodCallBack;
import com.gensee.callback.IRoomCallBack;
import com.gensee.callback.IVideoCallBack;
import com.gensee.common.ServiceType;
import com.gensee.entity.LoginResEntity;
import com.gensee.pdu.GSDocView;
import com.gensee.routine.LiveodItem;
import com.gensee.routine.State;
import com.gensee.routine.UserInfo;
import com.gensee.taskret.OnTaskRet;
import com.gensee.utils.GenseeLog;
import com.gensee.view.GSDocViewGx;
import com.gensee.video.IVideoIndication;
import com.nd.sdp.imapp.fix.Hack;

/**
 * rt sdk回调处理
 */
public abstract class RtSimpleImpl implements IAsCallBack, IAudioCallBack, ILodCallBack, IRoomCallBack, IVideoCallBack {
    /**
     * video view
     */
    private IVideoIndication mVideoView;
    /**
     * 当前激活视频的用户id
     */
    private long activeId = 0;
    /**
     * 当前点播活动是否在放
     */
    private boolean isLodPlaying = false;
    /**
     * 当前桌面共享是否在放
     */
    private boolean isAsPlaying = false;
    /**
     * 当前是否需要video的帧数据
     */
    private boolean isNeedVideo = true;
    /**
     * 是否刷新视频帧
     */
    private boolean isRefreshVideo = true;
    /**
     * rtsdk
     */
    private RtSdk mRtSdk;

    public RtSimpleImpl() {
        mRtSdk = new RtSdk();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * The view gets frames from renderVideo; onRoomLeave sets it back to null after release, so it
     * has to be set again for a later session.
     */
    public void setVideoView(IVideoIndication iVideoView) {
        mVideoView = iVideoView;
    }

    /**
     * Document views are handed straight to the SDK wrapper and are not kept in this class.
     */
    public void setDocView(GSDocView docView) {
        mRtSdk.setDocView(docView);
    }

    public void setGSDocViewGx(GSDocViewGx gsDocViewGx) {
        mRtSdk.setGSDocViewGx(gsDocViewGx);
    }

    public boolean isRefreshVideo() {
        return isRefreshVideo;
    }

    /**
     * When false, frames are dropped in onAsData and onVideoDataRender, but the SDK display
     * subscription stays as it is.
     */
    public void setRefreshVideo(boolean refreshVideo) {
        isRefreshVideo = refreshVideo;
    }

    /**
     * Resumes video after unDisplayVideo(). While screen share plays nothing is requested, since
     * share frames come through onAsData; otherwise the on-demand stream is preferred over the
     * active camera user.
     */
    public void displayVideo() {
        // Must be set before the calls below, because displayVideo(long) requests nothing while
        // isNeedVideo is false.
        isNeedVideo = true;
        if (!isAsPlaying) {
            if (isLodPlaying) {
                // 点播视频的id
                displayVideo(9151314442816847872L);
            } else if (activeId > 0) {
                displayVideo(activeId);
            }
        }
    }

    /**
     * Stops the stream that is currently shown. Screen share has no SDK subscription to drop, so
     * the onVideoUndisplay hook is called with -1 instead.
     */
    public void unDisplayVideo() {
        isNeedVideo = false;
        if (isAsPlaying) {
            onVideoUndisplay(-1);
        } else if (isLodPlaying) {
            unDisplayVideo(9151314442816847872L);
        } else if (activeId > 0) {
            unDisplayVideo(activeId);
        }
    }

    public long getVideoActiveId() {
        return activeId;
    }

    public RtSdk getRtSdk() {
        return mRtSdk;
    }

    @SuppressWarnings("unused")
    public void joinWithParam(String param, String defUserName) {
        // Each join variant passes this object to the SDK as its callback; onInit then registers
        // the module callbacks and joins.
        mRtSdk.initWithParam(param, defUserName, this);
    }

    public void joinWithLaunchCode(String launchCode, String domain) {
        mRtSdk.initWithLaunchCode(launchCode, domain, this);
    }

    @SuppressWarnings("unused")
    public void joinWithWebApi(LoginResEntity resEntity) {
        mRtSdk.initWithWebApi(resEntity, this);
    }

    @SuppressWarnings("unused")
    public void leave(boolean tip) {
        // All source state is reset before the SDK leave request, so no stale active id or playing
        // flag carries into a later join.
        isAsPlaying = false;
        isLodPlaying = false;
        activeId = 0;
        isNeedVideo = true;
        mRtSdk.leave(tip, new OnTaskRet() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onTaskRet(boolean b, int i, String s) {
                // When the leave task reports false with code 1, onRoomLeave(0) is called here so
                // the release path still runs.
                if (1 == i && !b) {
                    onRoomLeave(0);
                }
            }
        });
    }

    @Override
    public void onAsJoinConfirm(boolean b) {

    }

    /**
     * Screen share takes over the display. With no camera user the subclass is told video started;
     * otherwise the camera stream is unsubscribed. activeId is kept, so onAsEnd can show that user
     * again.
     */
    @Override
    public void onAsBegin(long l) {
        isAsPlaying = true;
        if (activeId == 0) {
            onVideoStart();
        } else {
            unDisplayVideo(activeId);
        }
    }

    /**
     * Reverse of onAsBegin. isAsPlaying is cleared last, so it still reads true while onVideoEnd
     * runs. The on-demand stream is not re-requested here.
     */
    @Override
    public void onAsEnd() {
        if (activeId == 0) {
            onVideoEnd();
        } else {
            displayVideo(activeId);
        }
        isAsPlaying = false;
    }

    @Override
    public void onAsData(byte[] bytes, int i, int i1) {
        if (isNeedVideo && isRefreshVideo && isAsPlaying) {
            // Share frames carry no user id, so they are drawn with id 0 and zero storage and
            // zoom; i and i1 are passed on as width and height.
            renderVideo(0, i, i1, 0, 0, bytes);
        }
    }

    @Override
    public void onLodFailed(String s) {

    }

    @Override
    public void onLodStart(LiveodItem liveodItem) {

    }

    @Override
    public void onLodSkip(LiveodItem liveodItem) {

    }

    @Override
    public void onLodPause(LiveodItem liveodItem) {

    }

    @Override
    public void onLodStop(LiveodItem liveodItem) {

    }

    @Override
    public void onLodPlaying(LiveodItem liveodItem) {

    }

    @Override
    public void onLodAdd(LiveodItem liveodItem) {

    }

    @Override
    public void onLodRemove(String s) {

    }

    @Override
    public void onVideoJoinConfirm(boolean b) {

    }

    @Override
    public void onVideoCameraAvailiable(boolean b) {

    }

    @Override
    public void onVideoCameraOpened() {

    }

    @Override
    public void onVideoCameraClosed() {

    }

    @Override
    public void onVideoJoin(UserInfo userInfo) {
        if (userInfo != null) {
            long id = userInfo.getId();
            // Only the on-demand stream's id is handled here; camera users arrive through
            // onVideoActived. The on-demand stream replaces any shown camera user, whose id stays
            // in activeId so onVideoLeave can restore it.
            if (9151314442816847872L == id) {
                if (!isLodPlaying) {
                    isLodPlaying = true;
                }
                // Either drop the camera stream being replaced or, if nothing was shown, tell the
                // subclass that video started.
                if (activeId > 0) {
                    unDisplayVideo(activeId);
                } else {
                    onVideoStart();
                }
                displayVideo(id);
            }
        }
    }


    @Override
    public void onVideoLeave(long l) {
        // For the on-demand id, fall back to the active camera user if there is one, otherwise
        // report the end of video. Any other id is treated as a camera user going inactive.
        if (9151314442816847872L == l) {
            unDisplayVideo(l);
            isLodPlaying = false;
            if (activeId > 0) {
                displayVideo(activeId);
            } else {
                onVideoEnd();
            }
        } else {
            videoUnActived(l);
        }
    }

    @Override
    public void onVideoActived(UserInfo userInfo, boolean b) {
        if (userInfo != null) {
            // With b true this user becomes the one active camera user, replacing and
            // unsubscribing any earlier one. With b false the user is deactivated only if it
            // matches activeId.
            if (b) {
                if (activeId != 0 && activeId != userInfo.getId()) {
                    unDisplayVideo(activeId);
                }

                activeId = userInfo.getId();
                // The subscription is made even while share or on-demand plays; onVideoDataRender
                // drops these frames until that source ends.
                displayVideo(activeId);

                if (!isLodPlaying && !isAsPlaying) {
                    onVideoStart();
                }
            } else {
                videoUnActived(userInfo.getId());
            }
        }
    }

    /**
     * Ids other than the current activeId are ignored, so repeated or stale deactivation events
     * have no effect.
     */
    private void videoUnActived(long id) {
        if (activeId > 0 && id == activeId) {
            activeId = 0;
            // onVideoEnd is raised only when no share or on-demand stream is still showing video.
            if (!isLodPlaying && !isAsPlaying) {
                onVideoEnd();
            }
            unDisplayVideo(id);
        }
    }

    @Override
    public void onVideoDisplay(UserInfo userInfo) {

    }

    @Override
    public void onVideoUndisplay(long l) {

    }

    @Override
    public void onVideoDataRender(long id, int width, int height, int storage, float zoom, byte[] frameData) {
        // Frames are filtered by priority: none while share plays or video is hidden, only the
        // on-demand id while on-demand plays, and otherwise only activeId. For example, with
        // activeId 5 and no share or on-demand, a frame for id 7 is dropped, and a frame for id 5
        // is drawn when isRefreshVideo is true.
        if (isAsPlaying || !isNeedVideo) {
            return;
        }

        if (isLodPlaying) {
            if (9151314442816847872L == id && isRefreshVideo) {
                renderVideo(id, width, height, storage, zoom, frameData);
            }

            return;
        }

        if (activeId != id || !isRefreshVideo) {
            return;
        }
        renderVideo(id, width, height, storage, zoom, frameData);
    }

    /**
     * The default drawing passes only the bytes and size to the view; id, storage and zoom are
     * available to subclasses that override it.
     */
    protected void renderVideo(long id, int width, int height, int storage, float zoom, byte[] frameData) {
        if (mVideoView != null) {
            mVideoView.onReceiveFrame(frameData, width, height);
        }
    }

    @Override
    public void onInit(boolean b) {
        // On success the audio, share, video and on-demand callbacks are registered before the
        // join is requested.
        if (b) {
            mRtSdk.setAudioCallback(this);
            mRtSdk.setAsCallBack(this);
            mRtSdk.setVideoCallBack(this);
            mRtSdk.setLodCallBack(this);
            mRtSdk.join(new OnTaskRet() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onTaskRet(boolean b, int i, String s) {
                    GenseeLog.d("onInit join ret = " + b);
                }
            });
        } else {
            // On failure the join is reported through onRoomJoin with no user: -1 if
            // RtSdk.loadLibrarys() succeeds, otherwise -2.
            onRoomJoin(RtSdk.loadLibrarys() ? -1 : -2, null, false);
        }
    }

    @Override
    public void onRoomJoin(int i, UserInfo userInfo, boolean b) {

    }

    @Override
    public void onRoomLeave(final int reason) {
        // State is cleared only inside the release callback, after onRelease has run with the
        // reason given here.
        mRtSdk.release(new OnTaskRet() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onTaskRet(boolean b, int i, String s) {
                onRelease(reason);
                mVideoView = null;
                isAsPlaying = false;
                isLodPlaying = false;
                activeId = 0;
            }
        });
    }

    /**
     * Hook that runs after the SDK release completes.
     */
    protected void onRelease(int reason) {

    }

    /**
     * Raised when a source ends and, by the checks in onAsEnd, onVideoLeave and videoUnActived, no
     * other source remains.
     */
    protected abstract void onVideoEnd();

    /**
     * Raised when a source starts while nothing else was shown, as judged by onAsBegin,
     * onVideoJoin and onVideoActived.
     */
    protected abstract void onVideoStart();

    @Override
    public void onRoomReconnecting() {
        // Drops all source state without unsubscribing or calling onVideoEnd; isNeedVideo is left
        // unchanged.
        isAsPlaying = false;
        isLodPlaying = false;
        activeId = 0;
    }

    @Override
    public void onRoomLock(boolean b) {

    }

    @Override
    public void onRoomUserJoin(UserInfo userInfo) {

    }

    @Override
    public void onRoomUserUpdate(UserInfo userInfo) {

    }

    @Override
    public void onRoomUserLeave(UserInfo userInfo) {

    }

    @Override
    public void onRoomPublish(State state) {

    }

    @Override
    public void onRoomRecord(State state) {

    }

    @Override
    public void onRoomData(String s, long l) {

    }

    @Override
    public void onChatMode(int i) {

    }

    @Override
    public void onFreeMode(boolean b) {

    }

    @Override
    public void onRoomBroadcastMsg(String s) {

    }

    @Override
    public void onRoomRollcall(int i) {

    }

    @Override
    public void onRoomRollcallAck(long l) {

    }

    @Override
    public void onRoomHandup(long l, String s) {

    }

    @Override
    public void onRoomHanddown(long l) {

    }

    @Override
    public void OnUpgradeNotify(String s) {

    }

    @Override
    public void onAudioSpeakerOpened() {

    }

    @Override
    public void onAudioSpeakerClosed() {

    }

    @Override
    public void onAudioMicOpened() {

    }

    @Override
    public void onAudioMicClosed() {

    }

    @Override
    public void onAudioLevel(int i, long l) {

    }

    @Override
    public void onAudioJoinConfirm(boolean b) {

    }

    @Override
    public void onAudioMicAvailable(boolean b) {

    }

    /**
     * Returns false without asking the SDK while video is hidden by unDisplayVideo(). Otherwise it
     * returns what the SDK reports for the request, and the later task result is ignored.
     */
    protected boolean displayVideo(long id) {
        if (mRtSdk != null && isNeedVideo) {
            return mRtSdk.displayVideo(id, new OnTaskRet() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onTaskRet(boolean b, int i, String s) {

                }
            });
        }
        return false;
    }

    /**
     * Unlike displayVideo(long), this does not check isNeedVideo, so streams can still be dropped
     * while video is hidden.
     */
    protected boolean unDisplayVideo(long id) {
        if (mRtSdk != null) {
            return mRtSdk.unDisplayVideo(id, new OnTaskRet() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onTaskRet(boolean b, int i, String s) {

                }
            });
        }
        return false;
    }

    public boolean haveVideo() {
        // True when any of the three sources is present, whatever the value of isNeedVideo.
        return activeId > 0 || isAsPlaying || isLodPlaying;
    }

    public boolean isAsPlaying() {
        return isAsPlaying;
    }

    public boolean isLodPlaying() {
        return isLodPlaying;
    }

    @Override
    public ServiceType getServiceType() {
        // Returns null unless a subclass overrides it.
        return null;
    }

    @Override
    public void onLottery(byte b, String s) {

    }

    @Override
    public int onSettingQuery(String s, int i) {
        return 0;
    }

    @Override
    public String onSettingQuery(String s) {
        return null;
    }

    @Override
    public void onSettingSet(String s, String s1) {

    }

    @Override
    public void onSettingSet(String s, int i) {

    }

    @Override
    public void onNetworkReport(byte b) {

    }

    @Override
    public void onNetworkBandwidth(int i, int i1) {

    }

    @Override
    public void onRoomPhoneServiceStatus(boolean b) {

    }

    @Override
    public void onRoomPhoneCallingStatus(String s, int i, int i1) {

    }
}
