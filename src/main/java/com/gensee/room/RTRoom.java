/*
 * Runs a single shared live room on top of a native routine, which calls back into this class as
 * its room-event listener. Any of the three init methods checks the callback and libraries, has
 * the routine create itself, then starts a single-thread executor, registers this object and runs
 * the chosen init; OnInit then attaches the lazily built per-feature event objects. After a join,
 * OnRoomJoin or a self entry in OnRoomUserJoin records the user id and joined flag. User join,
 * update and leave events run in order on the executor. cleanData, the timed leave and release
 * reset the shared state.
 */
package com.gensee.room;

import android.content.Context;

import com.gensee.as.AsEventImpl;
import com.gensee.audio.AudioEventImpl;
import com.gensee.callback.IAsCallBack;
import com.gensee.callback.IAudioCallBack;
import com.gensee.callback.IChatCallBack;
import com.gensee.callback.IHongbaoCallBack;
import com.gensee.callback.ILodCallBack;
import com.gensee.callback.IQACallback;
import com.gensee.callback.IRoomCallBack;
import com.gensee.callback.ITipInfoCallBack;
import com.gensee.callback.IVideoCallBack;
import com.gensee.callback.IVoteCallBack;
import com.gensee.common.RTSharedPref;
import com.gensee.doc.DocEventImpl;
import com.gensee.hongbao.HongbaoEventImpl;
import com.gensee.lod.LodEventImpl;
import com.gensee.qa.QaEventImpl;
import com.gensee.routine.ChatEventImpl;
import com.gensee.routine.IRTEvent;
import com.gensee.routine.IRoutine;
import com.gensee.routine.Routine;
import com.gensee.routine.State;
import com.gensee.routine.UserInfo;
import com.gensee.taskret.OnTaskRet;
import com.gensee.user.UserManager;
import com.gensee.utils.GenseeLog;
import com.gensee.video.VideoEventImpl;
import com.gensee.vote.VoteEventImpl;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 核心房间
 */
public class RTRoom extends AbsModule implements
        IRTEvent.IRoomEvent {

    private static final String TAG = "RTRoom";

    /**
     * Holds the only instance; getIns creates it on first use.
     */
    private static RTRoom ins = null;

    private IRoutine routine;

    private IRoomCallBack roomCallBack;

    private IRTEvent.IAudioEvent audioEvent;

    private IRTEvent.IChatEvent chatEvent;

    private IRTEvent.IVideoEvent videoEvent;

    private IRTEvent.IDocEvent docEvent;

    private IRTEvent.IVoteEvent voteEvent;

    private IRTEvent.IAsEvent asEvent;

    private Timer exitTimer;

    /**
     * Zero means not in the room: it is set from OnRoomJoin on success and reset by cleanData, and
     * several actions return early while it is zero.
     */
    private long userId;

    /**
     * Makes the self-join report happen once per join, since both OnRoomJoin and OnRoomUserJoin
     * can reach onSelfJoin.
     */
    private boolean isJoinOK = false;

    /**
     * Single thread, so user join, update and leave tasks run in the order the routine delivered
     * them. It is created after the routine is created and shut down by release with a callback.
     */
    private ExecutorService mExService;

    private IRTEvent.ILodEvent lodEvent;

    private IRTEvent.IQaEvent qaEvent;

    private IRTEvent.IHongbaoEvent hongbaoEvent;

    /**
     * Changed only when the room echoes "class.mode" back through OnRoomData, not by setFreeMode
     * itself.
     */
    private AtomicBoolean isFreeMode = new AtomicBoolean(false);

    /**
     * Defaults to 1 and goes back to 1 in cleanData; updated from "chat.mode" room data.
     */
    private int nChatMode = 1;

    /**
     * Reports only init failures; a successful init is reported later through OnInit.
     */
    private OnTaskRet initTaskRet = new OnTaskRet() {
        @Override
        public void onTaskRet(boolean isOk, int id, String des) {

            if (roomCallBack == null)
                return;

            if (!isOk)
                roomCallBack.onInit(false);

        }
    };

    /**
     * Set by OnRoomJoin, handed to the app with the self-join report, then cleared so later
     * reports pass false.
     */
    private boolean svrFailover = false;
    
    /**
     * The routine is made once here and kept for the life of the singleton; release does not
     * replace it.
     */
    private RTRoom() {
        routine = new Routine();
    }

    public long getUserId() {
        return userId;
    }

    @Override
    public void postPool(Runnable runnable) {
        // Reads the field once so the null check and the submit use the same executor even if
        // release clears the field meanwhile. Tasks posted before init or after release are
        // dropped with a warning.
        ExecutorService s = mExService;

        if (s != null && !s.isShutdown()) {
            s.submit(runnable);
        } else {
            GenseeLog.w(TAG, "postPool s is null or shutdwn already!");
        }

    }

    public IRTEvent.IChatEvent getChatEvent() {
        // Each feature event object is built on first request and given this room, so callbacks
        // set before init attach to the same object that OnInit later hands to the routine.
        if (chatEvent == null) {
            chatEvent = new ChatEventImpl();
            ((ChatEventImpl) chatEvent).setRoomFunc(this);
        }

        return chatEvent;
    }

    public IRTEvent.IAudioEvent getAudioEvent() {
        if (audioEvent == null) {
            audioEvent = new AudioEventImpl();
            ((AudioEventImpl) audioEvent).setRoomFunc(this);
        }

        return audioEvent;
    }

    public IRTEvent.IVideoEvent getVideoEvent() {
        if (videoEvent == null) {
            videoEvent = new VideoEventImpl();
            ((VideoEventImpl) videoEvent).setRoomFunc(this);
        }

        return videoEvent;
    }

    public IRTEvent.IDocEvent getDocEvent() {
        if (docEvent == null) {
            docEvent = new DocEventImpl();
            ((DocEventImpl) docEvent).setRoomFunc(this);
        }

        return docEvent;
    }

    public IRTEvent.IVoteEvent getVoteEvent() {
        if (voteEvent == null) {
            voteEvent = new VoteEventImpl();
            ((VoteEventImpl) voteEvent).setRoomFunc(this);
        }

        return voteEvent;
    }

    public IRTEvent.IAsEvent getAsEvent() {
        if (asEvent == null) {
            asEvent = new AsEventImpl();
            ((AsEventImpl) asEvent).setRoomFunc(this);
        }

        return asEvent;
    }

    public IRTEvent.ILodEvent getLodEvent() {
        if (lodEvent == null) {
            lodEvent = new LodEventImpl();
            ((LodEventImpl) lodEvent).setRoomFunc(this);
        }

        return lodEvent;
    }

    public IRTEvent.IQaEvent getQaEvent() {
        if (qaEvent == null) {
            qaEvent = new QaEventImpl();
            ((QaEventImpl) qaEvent).setRoomFunc(this);
        }

        return qaEvent;
    }

    public IRTEvent.IHongbaoEvent getHongbaoEvent() {
        if (hongbaoEvent == null) {
            hongbaoEvent = new HongbaoEventImpl();
        }

        return hongbaoEvent;
    }

    /**
     * Double-checked locking: the lock is taken only while no instance exists.
     */
    public static RTRoom getIns() {
        if (ins == null) {
            synchronized (RTRoom.class) {
                if (ins == null)
                    ins = new RTRoom();
            }
        }

        return ins;
    }

    // /////////////////////////////回调函数/////////////////////////////
    public void setAudioCallBack(IAudioCallBack callBack) {
        ((AudioEventImpl) getAudioEvent()).setAudioCallBack(callBack);
    }

    /**
     * Each setter goes through the lazy getter, so it works before init and creates the event
     * object if needed.
     */
    public void setChatCallBack(IChatCallBack callBack) {
        ((ChatEventImpl) getChatEvent()).setChatCallBack(callBack);
    }

    public void setVoteCallBack(IVoteCallBack callBack) {
        ((VoteEventImpl) getVoteEvent()).setVoteCallBack(callBack);
    }

    public void setAsCallBack(IAsCallBack callBack) {
        ((AsEventImpl) getAsEvent()).setAsCallBack(callBack);
    }

    public void setVideoCallBack(IVideoCallBack callBack) {
        ((VideoEventImpl) getVideoEvent()).setVideoCallBack(callBack);
    }

    public void setLodCallBack(ILodCallBack callBack) {
        ((LodEventImpl) getLodEvent()).setLodCallBack(callBack);
    }

    public void setQACallback(IQACallback callback) {
        ((QaEventImpl) getQaEvent()).setQaCallBack(callback);
    }

    public void setHongbaoCallback(IHongbaoCallBack callback) {
        ((HongbaoEventImpl) getHongbaoEvent()).setHongbaoCallBack(callback);
    }
    
    /**
     * The tip callback is stored on the same object as the red-packet callback.
     */
    public void setTipInfoCallback(ITipInfoCallBack callback) {
        ((HongbaoEventImpl) getHongbaoEvent()).setOnTipInfoCallBack(callback);
    }
    // /////////////////////////////回调函数/////////////////////////////

    /**
     * 是否有播放课件音频
     */
    public boolean isAsPlaying() {
        return getAsEvent().isAsPlaying();
    }

    /**
     * 是否互动类型 (0 公开 1 互动 )
     */
    public boolean isPrivateClass() {
        // The type is stored as an int preference; only 1 counts as interactive, so a missing key
        // (default 0) gives false.
        return RTSharedPref.getIns().getInt(
                "training.class.type", 0) == 1;
    }

    /**
     * 自由模式
     */
    public boolean isFreeMode() {
        return isFreeMode.get();
    }

    /**
     * 设置自由模式
     */
    public void setFreeMode(boolean isFreeMode) {
        // Does nothing before joining, when the mode is unchanged, or when the user is neither
        // host nor panelist.
        if (userId == 0 || isFreeMode == isFreeMode()) {
            return;
        }

        UserInfo userInfo = UserManager.getIns().getMyUserInfo();
        if (userInfo == null
                || !(userInfo.IsHost() || userInfo.IsPanelist())) {
            return;
        }

        // Only asks the room to change; for example setFreeMode(true) sends class.mode 1, and the
        // local flag flips when OnRoomData("class.mode", 1) comes back.
        routine.roomSetData("class.mode", isFreeMode ? 1 : 0,
                null);
    }

    public int getChatMode() {
        return nChatMode;
    }

    // /////////////////////////////复杂逻辑处理/////////////////////////////

    @Override
    public IRoutine getRoutine() {
        return routine;
    }

    /**
     * Returns false at once if the callback or libraries fail; otherwise returns whether creating
     * the routine started, and the init outcome arrives later through onInit.
     */
    public boolean initRt(String classId, String cookieId, IRoomCallBack callBack) {

        if (!checkCallbackAndLib(callBack)) {
            return false;
        }

        return createRoutine(classId, new Runnable() {
            @Override
            public void run() {
                routine.init(cookieId, initTaskRet);
            };
        });
    }

    /**
     * Keeps an existing executor; after release clears the field, the next init builds a fresh
     * one.
     */
    private void initExecutor() {
        if (null == mExService) {
            mExService = Executors.newSingleThreadExecutor();
        }
    }

    /**
     * Same path as initRt, but the routine is initialised from the given parameter string.
     */
    public boolean initRTRoom(String classId, final String ini, IRoomCallBack callBack) {

        if (!checkCallbackAndLib(callBack))
            return false;

        return createRoutine(classId, new Runnable() {
            @Override
            public void run() {
                routine.initWithParam(ini, initTaskRet);
            };
        });
    }

    private boolean createRoutine(final String classId, final Runnable initFun) {
        // The executor is started before the routine can post user events, and this object is
        // registered as room listener before the init runs, so OnInit and later room events reach
        // it. A failed create is reported as onInit(false).
        return routine.createRTRoutine(classId, new OnTaskRet() {
            @Override
            public void onTaskRet(boolean isOk, int id, String des) {
                if (isOk) {
                    initExecutor();
                    routine.setRoomEvent(RTRoom.this);

                    initFun.run();
                } else {
                    if (roomCallBack != null) {
                        roomCallBack.onInit(false);
                    }
                }
            }
        });
    }

    /**
     * Same path with an empty class id; the routine resolves the room from the web API, site, live
     * id and user id.
     */
    public boolean initWithWebApi(final String webApi, final long siteId,
            final String liveId, final long userId, IRoomCallBack callBack) {
        if (!checkCallbackAndLib(callBack)) {
            return false;
        }

        return createRoutine("", new Runnable() {
            @Override
            public void run() {
                routine.initWithWebApi(webApi, siteId, liveId, userId,
                        initTaskRet);
            }
        });
    }

    private boolean checkCallbackAndLib(IRoomCallBack callBack) {

        // The callback is stored before the null check, so passing null also clears any earlier
        // callback.
        roomCallBack = callBack;

        if (null == roomCallBack) {
            GenseeLog.w(TAG, "checkCallbackAndLib roomCallBack is null");
            return false;
        }

        // Once a callback exists, each later failure is reported to it as onInit(false) as well as
        // by the false return.
        if (!Routine.loadLibrarys()) {
            GenseeLog.w(TAG, "checkCallbackAndLib lib not loaded");
            roomCallBack.onInit(false);
            return false;
        }

        Context context = callBack.onGetContext();
        if (context == null) {
            roomCallBack.onInit(false);
            GenseeLog.w(TAG, "checkCallbackAndLib onGetContext is null");
            return false;
        }

        // Preferences, the page cache directory and the audio context all need the app context, so
        // they are set up only after it is known to be non-null.
        RTSharedPref.initPref(context);
        DocEventImpl.initPageCachDir(context);
        ((AudioEventImpl) getAudioEvent()).setContext(context);

        return true;
    }

    public boolean join(final OnTaskRet callBack) {
        // Success is not reported here; the joined state arrives later through OnRoomJoin. A
        // failed async result is reported as onRoomJoin(1, null, false) and then forwarded to the
        // caller.
        boolean ret = routine.join(new OnTaskRet() {
            @Override
            public void onTaskRet(boolean isOk, int id, String des) {
                if (!isOk) {
                    if (roomCallBack != null)
                        roomCallBack.onRoomJoin(1, null,
                                false);
                }

                if (callBack != null)
                    callBack.onTaskRet(isOk, id, des);
            }
        });

        // A synchronous refusal gets the same failure report, since no async result will follow.
        if (!ret) {
            // 此处通过上层回调
            if (roomCallBack != null) {
                roomCallBack.onRoomJoin(1, null, false);
            }
        }

        return ret;
    }

    public boolean leave(boolean bNotify, final OnTaskRet callBack) {
        // Drops any timer left from an earlier leave so only one timeout is pending.
        if (exitTimer != null) {
            exitTimer.cancel();
            exitTimer = null;
        }

        GenseeLog.d(TAG, "leave isClose = " + bNotify
                + " isJoinOk = " + isJoinOK + " userId = " + userId);

        // When not joined there is nothing to leave: the app callback, or failing that the
        // caller's callback, is told at once and true is returned.
        if (!isJoinOK || userId == 0) {
            if (roomCallBack != null)
                roomCallBack.onRoomLeave(0);
            else if (null != callBack) {
                callBack.onTaskRet(false, 1, "leave");
            }

            return true;
        }

        if (null == routine) {
            return false;
        }

        // If the routine never reports the leave, after 15000 ms the timer calls OnRoomLeave(0)
        // itself so the app still sees the room close. OnRoomLeave cancels this timer when the
        // real report arrives first.
        exitTimer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                GenseeLog.d(TAG, "leave timer time out");
                OnRoomLeave(0);
            }
        };

        exitTimer.schedule(timerTask, 15000);

        // Only a host may have others notified; for anyone else the flag is forced off.
        if (!UserManager.getIns().isHost()) {
            bNotify = false;
        }

        ((AsEventImpl) getAsEvent()).leave();
        // The result only says whether the request was sent; the finished leave comes through
        // OnRoomLeave, while an async failure is reported as onRoomLeave(0).
        boolean ret = routine.leave(bNotify, new OnTaskRet() {
            @Override
            public void onTaskRet(boolean isOk, int id, String des) {
                GenseeLog.d(TAG, "leave OnTaskRet ret = " + isOk + " id = " + id);

                if (!isOk) {
                    if (roomCallBack != null)
                        roomCallBack.onRoomLeave(0);
                }

                if (callBack != null)
                    callBack.onTaskRet(isOk, id, des);
            }
        });

        return ret;
    }

    @Override
    public void OnInit(boolean bOK) {
        GenseeLog.d(TAG, "OnInit isOk " + bOK);

        // Registers every feature event with the routine; the getters create any not yet
        // requested, so callbacks set earlier stay attached.
        if (bOK) {
            routine.setChatEvent(getChatEvent());
            routine.setAuidoEvent(getAudioEvent());
            routine.setVideoEvent(getVideoEvent());
            routine.setDocEvent(getDocEvent());
            routine.setVoteEvent(getVoteEvent());
            routine.setLodEvent(getLodEvent());
            routine.setAsEvent(getAsEvent());
            routine.setQaEvent(getQaEvent());
            routine.setHongbaoEvent(getHongbaoEvent());
        }

        // The app is told of both success and failure here.
        if (roomCallBack != null)
            roomCallBack.onInit(bOK);
    }

    @Override
    public void OnRoomJoin(int joinRet, long myUserId, boolean svrFailover) {
        GenseeLog.d(TAG, "OnRoomJoin result " + joinRet
                + " myUserId = " + myUserId);
        this.svrFailover = svrFailover;
        // On success the id is saved before onSelfJoin, which passes it to the user manager. Any
        // other result code goes to the app unchanged with a null user.
        if (joinRet == IRTEvent.IRoomEvent.JoinResult.JR_OK) {
            userId = myUserId;
            UserInfo userInfo = routine.getMyUserInfo();
            onSelfJoin(userInfo);

            ((AudioEventImpl) getAudioEvent()).setUserId(userId);
        } else {
            // 其它情况直接通知界面
            if (roomCallBack != null) {
                roomCallBack.onRoomJoin(joinRet, null, svrFailover);
            }
        }
    }

    /**
     * A null user returns without marking the join, so a later OnRoomUserJoin carrying the own id
     * can still complete it; a second call after success is ignored.
     */
    private void onSelfJoin(UserInfo userInfo) {

        if (null == userInfo || isJoinOK) {
            return;
        }

        isJoinOK = true;

        UserManager.getIns().userJoin(userInfo, userId);

        if (roomCallBack != null) {
            roomCallBack.onRoomJoin(0, userInfo,svrFailover);
        }
        this.svrFailover = false;
    }

    private void cancelTimer() {
        if (exitTimer != null) {
            exitTimer.cancel();
            exitTimer = null;
        }
    }
    
    @Override
    public void OnRoomLeave(int reason) {

        // Cancelled first so the timeout cannot raise a second leave after this one; this method
        // is also what the timer calls.
        cancelTimer();

        GenseeLog.d(TAG, "OnRoomLeave reason " + reason
                + " roomCallBack = " + roomCallBack);

        // Resetting here makes a later leave call take the not-joined shortcut.
        isJoinOK = false;

        cleanData();

        onLeave(reason);
    }

    private void onLeave(int reason) {
        if (roomCallBack != null)
            roomCallBack.onRoomLeave(reason);
    }

    @Override
    public void OnRoomReconnecting() {
        GenseeLog.d(TAG, "OnRoomReconnecting");

        // Clears the id and joined flag, so the join that follows reconnection runs onSelfJoin
        // again and reports the self join anew.
        isJoinOK = false;

        cleanData();

        if (roomCallBack != null)
            roomCallBack.onRoomReconnecting();

        ((AsEventImpl) asEvent).onRoomReconnecting();
    }

    @Override
    public void OnRoomLock(boolean bIsLock) {
        GenseeLog.d(TAG, "OnRoomLock locked = " + bIsLock);

        if (roomCallBack != null)
            roomCallBack.onRoomLock(bIsLock);
    }

    @Override
    public void OnRoomPublish(State state) {
        GenseeLog.d(TAG, "OnRoomPublish s = " + state.getValue());

        if (roomCallBack != null)
            roomCallBack.onRoomPublish(state);
    }

    @Override
    public void OnRoomRecord(State state) {
        GenseeLog.d(TAG, "OnRoomRecord s = " + state.getValue());

        if (roomCallBack != null)
            roomCallBack.onRoomRecord(state);
    }

    @Override
    public void OnRoomData(String key, long val) {
        GenseeLog.d(TAG, "OnRoomData key = " + key + " value = " + val);

        // "chat.mode" and "class.mode" are handled here and reach the app through their own
        // callbacks; every other key goes to the audio event with the current user id and then to
        // onRoomData.
        if ("chat.mode".equals(key)) {
            nChatMode = (int) val;

            if (roomCallBack != null)
                roomCallBack.onChatMode(nChatMode);
        } else if ("class.mode".equals(key)) {
            // Any non-zero value means free mode; on entering it a raised hand is lowered through
            // the routine.
            isFreeMode.set(val != 0);

            if (isFreeMode.get()) {
                routine.roomHanddown(false, null);
            }
            if (roomCallBack != null)
                roomCallBack.onFreeMode(isFreeMode.get());
        } else {
            ((AudioEventImpl) getAudioEvent()).onRoomData(key, val, userId);

            if (roomCallBack != null)
                roomCallBack.onRoomData(key, val);
        }
    }

    @Override
    public void OnRoomUserJoin(final UserInfo userInfo) {
        // Runs on the executor so it is ordered with update and leave events; the app gets
        // onRoomUserJoin for every user, the own user included.
        postPool(new Runnable() {

            @Override
            public void run() {
                // An entry with the own id completes the self join if OnRoomJoin could not, for
                // example when the routine had no user info yet.
                if (userInfo != null && userInfo.getId() == userId) {
                    onSelfJoin(userInfo);
                } else {
                    UserManager.getIns().userJoin(userInfo, userId);
                }

                if (roomCallBack != null)
                    roomCallBack.onRoomUserJoin(userInfo);
            }
        });

    }

    @Override
    public void OnRoomUserUpdate(final UserInfo userInfo, final int flag) {
        postPool(new Runnable() {

            @Override
            public void run() {
                UserManager.getIns().userUpdate(userInfo, flag);

                if (roomCallBack != null)
                    roomCallBack.onRoomUserUpdate(userInfo);
            }
        });

    }

    /**
     * The parameter hides the field of the same name, so the lookup uses the leaving user's id.
     */
    @Override
    public void OnRoomUserLeave(final long userId) {
        postPool(new Runnable() {

            @Override
            public void run() {
                UserInfo userInfo = UserManager.getIns().getUserByUserId(userId);

                // Users not in the manager are ignored and the app gets no leave report for them.
                if (userInfo != null) {

                    UserManager.getIns().userLeave(userId);

                    if (roomCallBack != null)
                        roomCallBack.onRoomUserLeave(userInfo);
                }
            }
        });

    }

    @Override
    public void OnRoomBroadcastMsg(String broadcastMsg) {
        GenseeLog.d(TAG, "OnRoomBroadcastMsg msg = " + broadcastMsg);

        if (roomCallBack != null)
            roomCallBack.onRoomBroadcastMsg(broadcastMsg);
    }

    @Override
    public void OnRoomRollcall(int timeout) {
        GenseeLog.d(TAG, "OnRoomRollcall timeout = " + timeout);

        if (roomCallBack != null)
            roomCallBack.onRoomRollcall(timeout);
    }

    @Override
    public void OnRoomRollcallAck(long userId) {

        GenseeLog.d(TAG, "OnRoomRollcallAck userId = " + userId);

        if (roomCallBack != null)
            roomCallBack.onRoomRollcallAck(userId);
    }

    @Override
    public void OnRoomHandup(long userId, String extData) {
        GenseeLog.d(TAG, "OnRoomHandup userId = " + userId + " data = " + extData);
        if (roomCallBack != null)
            roomCallBack.onRoomHandup(userId, extData);
    }

    @Override
    public void OnRoomHanddown(long userId) {
        GenseeLog.d(TAG, "OnRoomHanddown userId = " + userId);
        if (roomCallBack != null)
            roomCallBack.onRoomHanddown(userId);
    }

    @Override
    public void OnRoomSendLog() {
        // Logs are zipped and uploaded on the executor only when logging was set up; the report
        // skips the cache and includes the log.
        if (GenseeLog.isInited()) {
            postPool(new Runnable() {

                @Override
                public void run() {
                    GenseeLog.zipFile(true);

                    reportDiagonse("Android RTSDK Diagonse", false, true);
                }
            });
        }
        GenseeLog.d(TAG, "OnRoomSendLog");
    }

    @Override
    public void OnRoomPhoneServiceStatus(boolean isAvailable) {

        if (roomCallBack != null)
            roomCallBack.onRoomPhoneServiceStatus(isAvailable);
    }

    @Override
    public void OnRoomPhoneCallingStatus(String phoneNum, int isAdd, int id) {

        if (roomCallBack != null)
            roomCallBack.onRoomPhoneCallingStatus(phoneNum, isAdd, id);
    }

    @Override
    public int OnSettingQuery(String key, int defaultValue) {

        GenseeLog.d(TAG, "OnSettingQuery INT key = " + key);

        // The app's answer is the starting value, or 0 when there is no callback, not
        // defaultValue.
        int ret = roomCallBack == null ? 0 : roomCallBack.onSettingQuery(key, defaultValue);

        // For the three video keys the video event gets the final say; for others a stored
        // preference overrides the app value. For example, if the app returns 15 for
        // "save.video.fps", the result is getVideoParm(key, 15).
        if ("save.video.height".equals(key)
                || "save.video.width".equals(key)
                || "save.video.fps".equals(key)) {
            ret = ((VideoEventImpl) getVideoEvent()).getVideoParm(key, ret);
        } else {
            ret = RTSharedPref.getIns().getInt(key, ret);
        }

        return ret;
    }

    @Override
    public String OnSettingQuery(String key) {
        // A non-empty app answer wins; otherwise the stored preference is used, with empty string
        // as default.
        String ret = roomCallBack == null ? "" : roomCallBack.onSettingQuery(key);
        if (null != ret && !"".equals(ret)) {
            return ret;
        }

        ret = RTSharedPref.getIns().getString(key, "");
        GenseeLog.d(TAG, "OnSettingQuery STRING key = " + key );
        return ret;
    }

    @Override
    public boolean OnSettingSet(String key, int val) {
        GenseeLog.d(TAG, "OnSettingSet INT  key = " + key + " val = "
                + val);

        // The app only hears of the change; the returned result comes from writing it to
        // preferences.
        if (roomCallBack != null)
            roomCallBack.onSettingSet(key, val);

        return RTSharedPref.getIns().putInt(key, val);
    }

    @Override
    public boolean OnSettingSet(String key, String val) {
        GenseeLog.d(TAG, "OnSettingSet STRING key = " + key + " val = "
                + val);

        if (roomCallBack != null)
            roomCallBack.onSettingSet(key, val);

        return RTSharedPref.getIns().putString(key, val);
    }

    @Override
    public void OnUpgradeNotify(String downloadUrl) {
        GenseeLog.d(TAG, "OnUpgradeNotify downloadUrl = " + downloadUrl);

        if (roomCallBack != null)
            roomCallBack.OnUpgradeNotify(downloadUrl);
    }

    @Override
    public void OnNetworkReport(byte level) {
        GenseeLog.d(TAG, "OnNetworkReport level = " + level);

        if (roomCallBack != null)
            roomCallBack.onNetworkReport(level);
    }

    @Override
    public void OnNetworkBandwidth(int upBandwidth, int downBandwidth) {

        if (roomCallBack != null)
            roomCallBack.onNetworkBandwidth(upBandwidth, downBandwidth);
    }

    @Override
    protected String onGetLogTag() {
        return TAG;
    }

    /**
     * Releases only the vote event and the routine, without resetting room state or the executor.
     */
    @Override
    public void release() {
        ((VoteEventImpl) getVoteEvent()).release();
        routine.routineRelease(null);
    }

    public void release(final OnTaskRet callback) {

        // Preferences and room state are cleared right away, before the routine finishes
        // releasing.
        RTSharedPref pref = RTSharedPref.getIns();

        if (pref != null) {
            pref.clear();
        }

        svrFailover = false;
        isJoinOK = false;
        cancelTimer();
        cleanData();

        // 资源释放应该在routine释放成功之后
        routine.routineRelease(new OnTaskRet() {
            @Override
            public void onTaskRet(boolean isOK, int id, String des) {
                // The field is cleared before shutdown so later postPool calls see no executor;
                // shutdownNow drops tasks still queued. The callback is then cleared and the
                // feature events released, after the routine itself is gone.
                ExecutorService s = mExService;
                mExService = null;
                if (null != s) {
                    s.shutdownNow();
                }

                roomCallBack = null;

                ((VoteEventImpl) getVoteEvent()).release();
                ((DocEventImpl) getDocEvent()).release();
                ((VideoEventImpl) getVideoEvent()).release();
                ((AudioEventImpl) getAudioEvent()).release();

                if (null != callback) {
                    callback.onTaskRet(isOK, id, des);
                }
            }
        });

    }

    // //房间逻辑处理

    public boolean updateName(String userName, OnTaskRet callBack) {
        // Needs a joined user id; the third argument is passed as an empty string.
        if (userId == 0) {
            return false;
        }

        return routine.roomRename(userId, userName, "",
                callBack);
    }

    public void setChatMode(int mode) {
        // Same guards as setFreeMode; nChatMode changes only when the room echoes "chat.mode" back
        // through OnRoomData.
        if (userId == 0 || mode == nChatMode) {
            return;
        }

        UserInfo userInfo = UserManager.getIns().getMyUserInfo();
        if (userInfo == null
                || !(userInfo.IsHost() || userInfo.IsPanelist())) {
            return;
        }

        routine.roomSetData("chat.mode", mode, null);
    }

    public boolean ejectUser(long toUserId, boolean bNotify, OnTaskRet callBack) {
        // Only a host or panelist may eject; anyone else gets false and no request is sent.
        if (!UserManager.getIns().isHost()
                && !UserManager.getIns().isPanlist())
            return false;

        return routine.roomEjectUser(toUserId, bNotify, callBack);
    }

    public boolean roomPublish(byte publishType, OnTaskRet callBack) {
        // A request carrying the stopped state value is refused with false; other states are
        // forwarded.
        if (publishType == State.S_STOPPED.getValue()) {
            return false;
        }

        return routine.roomPublish(publishType, callBack);
    }

    public boolean roomRecord(byte state, OnTaskRet callBack) {
        // Same rule as roomPublish: the stopped value is refused.
        if (state == State.S_STOPPED.getValue())
            return false;

        return routine.roomRecord(state, callBack);
    }

    public static boolean loadLibrarys() {
        return Routine.loadLibrarys();
    }

    public String reportDiagonse(String title, boolean isUploadCache,
            boolean isUploadLog) {
        // Every field comes from preferences, so missing entries are sent as empty strings or, for
        // the site id, as "0". The result is whatever the log helper's upload returns.
        String diagnoseUrl = RTSharedPref.getIns().getString(
                "diagnose.upload.url", "");
        String webApi = RTSharedPref.getIns().getString(
                "web.api.url", "");
        int siteId = RTSharedPref.getIns().getInt("site.id", 0);
        String userId = RTSharedPref.getIns().getString(
                "training.user.my.id", "");
        String confId = RTSharedPref.getIns().getString(
                "training.class.id", "");
        String userName = RTSharedPref.getIns().getString(
                "training.user.my.name", "");
        Map<String, String> confDiagnoseParam = new HashMap<String, String>();
        confDiagnoseParam.put("siteid", siteId + "");
        confDiagnoseParam.put("userid", userId + "");
        confDiagnoseParam.put("confid", confId);
        Map<String, String> userDiagnoseParam = new HashMap<String, String>();
        userDiagnoseParam.put("username", userName);
        userDiagnoseParam.put("desc", title);
        return GenseeLog.reportDiagonse(diagnoseUrl, webApi,
                confDiagnoseParam, userDiagnoseParam, isUploadCache,
                isUploadLog);
    }

    @Override
    public void OnLottery(byte byLotteryId, String sUserlist) {
        GenseeLog.i("OnLottery type = " + byLotteryId + " : sUserlist = "
                + sUserlist);

        if (roomCallBack != null)
            roomCallBack.onLottery(byLotteryId, sUserlist);
    }

    /**
     * Restores the not-joined defaults and empties document data and the user list; used by leave,
     * reconnect and release.
     */
    private void cleanData() {
        userId = 0;
        nChatMode = 1;
        isFreeMode.set(false);

        ((DocEventImpl) getDocEvent()).cleanData();
        UserManager.getIns().clear();
    }

	/**
	 * Web layout and web push notices are accepted and ignored.
	 */
	@Override
	public void OnRoomWebLayoutChange(int layout) {
	}

	@Override
	public void OnRoomPushUserQuantity2WebChange(boolean push) {
	}

	@Override
	public void OnRoomPushUserList2WebChange(boolean push) {
	}
}
