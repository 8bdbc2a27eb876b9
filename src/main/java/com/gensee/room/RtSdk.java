package com.gensee.room;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

import com.gensee.as.AsEventImpl;
import com.gensee.callback.IAsCallBack;
import com.gensee.callback.IAudioCallBack;
import com.gensee.callback.IChatCallBack;
import com.gensee.callback.IDocCallBack;
import com.gensee.callback.IHongbaoCallBack;
import com.gensee.callback.ILodCallBack;
import com.gensee.callback.IQACallback;
import com.gensee.callback.IRoomCallBack;
import com.gensee.callback.ITipInfoCallBack;
import com.gensee.callback.IVideoCallBack;
import com.gensee.callback.IVoteCallBack;
import com.gensee.doc.DocEventImpl;
import com.gensee.doc.IDocModule;
import com.gensee.entity.LoginResEntity;
import com.gensee.pdu.GSDocView;
import com.gensee.routine.ChatEventImpl;
import com.gensee.routine.ExtraInitParam;
import com.gensee.routine.IDCInfo;
import com.gensee.routine.IRTEvent;
import com.gensee.routine.IRoutine;
import com.gensee.routine.UserInfo;
import com.gensee.taskret.OnTaskRet;
import com.gensee.user.UserManager;
import com.gensee.utils.GenseeLog;
import com.gensee.utils.RTLog;
import com.gensee.video.VideoEventImpl;
import com.gensee.view.GSDocViewGx;
import com.gensee.view.ILocalVideoView;
import com.gensee.vote.VoteAnswer;
import com.gensee.vote.VoteGroup;
import com.gensee.vote.VoteQuestion;
import com.nd.sdp.imapp.fix.Hack;

import java.util.List;

/**
 * Sdk操作类
 * <p/>
 * 不建议直接在界面Ui使用
 */
public class RtSdk {
    private static final String TAG = "RtSdk";

    /**
     * RtSdk keeps no state of its own besides TAG. Every method forwards to RTRoom.getIns() or
     * UserManager.getIns(), so separate RtSdk instances all act on whatever those return.
     */
    public RtSdk() {
        // Boolean.FALSE unboxes to false, so the print never executes. The block only names
        // Hack.class and has no effect at run time.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * load a library
     *
     * @return true for success
     */
    public static boolean loadLibrarys() {
        // This is static, so the libraries can be loaded before any RtSdk is created.
        return RTRoom.loadLibrarys();
    }

    /**
     * @return 该方法仅限于使用内部会使用
     */
    public List<UserInfo> geAllUsers() {
        // This returns exactly what getAllUsers returns. Both read UserManager's list, and no copy
        // is made in this class.
        return UserManager.getIns().getUserList();
    }
    
    /**
     * @return 用户对象列表，非浅拷贝<p/>
     * 包含学员，主持人，旁听人，访客
     */
    public List<UserInfo> getAllUsers() {
        return UserManager.getIns().getUserList();
    }

    /**
     * @return 用户排序后的列表
     */
    public List<UserInfo> getSortUsers() {
        return UserManager.getIns().getSortUserList();
    }

    /**
     * Results consistent with the {@link #getAllUsers()}
     *
     * @param id id
     * @return
     */
    public UserInfo getUserById(long id) {
        return UserManager.getIns().getUserByUserId(id);
    }

    /**
     * @return return UserInfo of me
     */
    public UserInfo getSelfUserInfo() {
        return UserManager.getIns().getMyUserInfo();
    }

    public void clearAllUsers() {
        // After this, getAllUsers, getSortUsers, getUserById and getSelfUserInfo read the cleared
        // UserManager state.
        UserManager.getIns().clear();
    }

    /**
     * Similar to {@link #initWithLaunchCode(String, String, IRoomCallBack)} and {@link #initWithWebApi(LoginResEntity, IRoomCallBack)}:
     * use basic information to initialize for the first time
     *
     * @param roomId   roomid
     * @param userInfo user information
     * @param cb       callback
     * @return
     */
    public boolean initWithParam(String roomId, String userInfo, IRoomCallBack cb) {
        // Unlike initWithWebApi, null arguments are passed straight to RTRoom; no check is made
        // here.
        return RTRoom.getIns().initRTRoom(roomId, userInfo, cb);
    }

    /**
     * Similar to {@link #initWithParam(String, String, IRoomCallBack)} and {@link #initWithWebApi(LoginResEntity, IRoomCallBack)}
     * <p/>
     * Prerequisite: Initialize once, and do not release, can directly initialize, free to switch rooms
     *
     * @param launcherCode Room number
     * @param urlParam     Room user information and host information, consistent with the Web scan code conversion rules, for example `srca=3&ul=9539700&ck=0`
     * @param roomCb       callback
     * @return return
     */
    public boolean initWithLaunchCode(String launcherCode, String urlParam, IRoomCallBack roomCb) {
        return RTRoom.getIns().initRt(launcherCode, urlParam, roomCb);
    }

    /**
     * {@link #initWithParam(String, String, IRoomCallBack)} and {@link #initWithLaunchCode(String, String, IRoomCallBack)}
     * <p/>
     * Similar additional, {@link #initWithLaunchCode(String, String, IRoomCallBack)} values need to be switched in the following order
     * One is getClientApi, and the other is getWebcastId
     * And wrapped into the urlParam parameter
     *
     * @param loginResEntity user information
     * @param roomCb         callback
     * @return callback
     */
    public boolean initWithWebApi(LoginResEntity loginResEntity, IRoomCallBack roomCb) {
        // This stays false when loginResEntity is null, so no init call reaches RTRoom in that
        // case.
        boolean isSuc = false;

        if (loginResEntity != null) {
            String clientApi = loginResEntity.getClientApi();
            long siteId = loginResEntity.getSiteId();
            String id = loginResEntity.getWebcastId();
            long uId = loginResEntity.getUserId();

            // The four values are passed in the order clientApi, siteId, webcastId, userId.
            // Swapping the two longs would still compile, so keep this order when editing.
            isSuc = RTRoom.getIns().initWithWebApi(clientApi, siteId, id, uId, roomCb);
        }

        return isSuc;
    }

    /**
     * Additional initialization parameters,
     * After the configuration before using initialization, the LiveUserInfo method is triggered by the UserEventListener
     *
     * @param param param
     */
    public void setExtraInitParam(ExtraInitParam param) {
        // Without a routine the parameter is dropped with no return value or callback. The caller
        // cannot tell that it was ignored.
        IRoutine routine = RTRoom.getIns().getRoutine();
        if (null == routine) {
            return;
        }

        routine.setExtraInitParam(param);
    }

    /**
     * Raise your hand
     *
     * @param name Need to bring your own name when raising your hand
     * @param cr   callback
     * @return Request result sent
     */
    public boolean roomHandup(String name, OnTaskRet cr) {
        // Every boolean request of this form returns false without sending anything when RTRoom
        // has no routine. Otherwise the result comes from the routine call, and cr is only handed
        // on, never invoked here.
        IRoutine routine = RTRoom.getIns().getRoutine();
        return null == routine ? false : routine.roomHandup(name, cr);
    }

    /**
     * Lower your hand
     *
     * @param isForce Lower your hand if forced and no containment
     * @param cr      callback
     * @return Request result sent
     */
    public boolean roomHanddown(boolean isForce, OnTaskRet cr) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        return null == routine ? false : routine.roomHanddown(isForce, cr);
    }

    /**
     * @param flag One-button roll call or ten seconds to answer
     * @param cr   callback
     * @return Request result sent
     */
    public boolean roomRollcall(int flag, OnTaskRet cr) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        return null == routine ? false : routine.roomRollcall(flag, cr);
    }

    /**
     * Answer the roll call
     *
     * @param cr callback
     * @return Request result sent
     */
    public boolean roomRollcallAck(OnTaskRet cr) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        return null == routine ? false : routine.roomRollcallAck(cr);
    }

    /**
     * Save roll call results
     *
     * @param cr callback
     * @return Request result sent
     */
    public boolean roomSaveRollcallResult(OnTaskRet cr) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        return null == routine ? false : routine.roomSaveRollcallResult(cr);
    }

    /**
     * Driving user exit
     *
     * @param userId userid
     * @param isForce Is it compulsory
     * @param cr      callback
     * @return Request result sent
     */
    public boolean roomEjectUser(long userId, boolean isForce, OnTaskRet cr) {
        // This goes through RTRoom directly instead of the routine null check, so what happens
        // without a routine is decided by RTRoom.
        return RTRoom.getIns().ejectUser(userId, isForce, cr);
    }

    /**
     * Host starts / pauses releasing live videos
     *
     * @param flag AS_CONTINUE_PUBLISH: continuous delivery;
     *             AS_SUSPEND_PUBLISH: suspend release
     * @param cr   callback
     * @return Request result sent
     */
    public boolean roomPublish(byte flag, OnTaskRet cr) {
        return RTRoom.getIns().roomPublish(flag, cr);
    }

    /**
     * Host recording
     *
     * @param flag Start recording or stop recording
     * @param cr   callback
     * @return Request result sent
     */
    public boolean roomRecord(byte flag, OnTaskRet cr) {
        return RTRoom.getIns().roomRecord(flag, cr);
    }

    /**
     * Join the room
     *
     * @param cr
     */
    public void join(OnTaskRet cr) {
        // There is no return value, so the outcome of joining is reported only through cr.
        RTRoom.getIns().join(cr);
    }

    /**
     * Leave the room
     *
     * @param isStopService is stop service
     * @return
     */
    public boolean leave(boolean isStopService, OnTaskRet cr) {
        // isStopService is passed through unchanged. Whether the background service also stops is
        // decided by RTRoom.
        return RTRoom.getIns().leave(isStopService, cr);
    }

    /**
     * Release room space
     *
     * @param cr call back
     */
    public void release(OnTaskRet cr) {
        RTRoom.getIns().release(cr);
    }

    /**
     * Whether to open the freedom speech (speaking, danmaku or video on the audience side)
     *
     * @return isFreeMode
     */
    public boolean isFreeMode() {
        return RTRoom.getIns().isFreeMode();
    }

    /**
     * Open or close the free mode
     *
     * @param bOpen boolean
     */
    public void setFreeMode(boolean bOpen) {
        RTRoom.getIns().setFreeMode(bOpen);
    }

    /**
     * @return 聊天模式，参考如下
     * {@link RTConstant.RtChatModel}
     */
    public int getChatMode() {
        return RTRoom.getIns().getChatMode();
    }

    /**
     *
     * @param mode 聊天模式，
     *             参考如下，不可叠加使用
     *             <p/>
     *             {@link RTConstant.RtChatModel}:
     */
    public void setChatMode(int mode) {
        RTRoom.getIns().setChatMode(mode);
    }

    public void setVideoCallBack(IVideoCallBack videoCb) {
        RTRoom.getIns().setVideoCallBack(videoCb);
    }

    /**
     * 可以在{@link IVideoCallBack#onWebReset()}调用
     *
     * @param localVideoView
     */
    public void setLocalVideoView(ILocalVideoView localVideoView) {
        ((VideoEventImpl) RTRoom.getIns().getVideoEvent()).setLocalVideoView(localVideoView);
    }

    /**
     * Set preview video window
     *
     * @param videoId video id
     * @param cr      callBack
     * @return Request result sent
     */
    public boolean displayVideo(long videoId, OnTaskRet cr) {
        RTLog.d(TAG, "bindDisplayVideo userId = " + videoId);

        // The false start value is what the caller sees when there is no routine.
        boolean isSuc = false;

        IRoutine routine = RTRoom.getIns().getRoutine();
        if (routine == null) {
            return isSuc;
        }
        // The label in the log above says userId, but the value logged and sent is videoId.
        isSuc = routine.videoDisplayVideo(videoId, cr);

        return isSuc;
    }

    /**
     * @param videoId video id
     * @param cr      callBack
     * @return Request result sent
     */
    public boolean unDisplayVideo(long videoId, OnTaskRet cr) {
        RTLog.d(TAG, "unDisplayVideo userId = " + videoId);

        boolean isSuc = false;

        IRoutine routine = RTRoom.getIns().getRoutine();
        if (routine == null) {
            return isSuc;
        }
        // This mirrors displayVideo: false with no routine, otherwise the routine's result.
        isSuc = routine.videoUndisplayVideo(videoId, cr);

        return isSuc;
    }

    public boolean videoOpenCamera(OnTaskRet cr) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        return null == routine ? false : routine.videoOpenCamera(cr);
    }

    public boolean videoCloseCamera(OnTaskRet cr) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        return null == routine ? false : routine.videoCloseCamera(cr);
    }

    /**
     * Open or close video
     *
     * @param videoId Do you need a userid camera, but who to call to open the camera<p/>
     *                注：如果传参为 0， 如果是学员身份， 则给服务器发送打开自己视频指令；<p/>
     *                如果是老师、助教、嘉宾 身份，则给服务器发送打开全部学员视频的指令。
     * @param flag    Open or shut down
     * @param cr      callBack
     * @return Request result sent
     */
    public boolean videoActive(long videoId, boolean flag, OnTaskRet cr) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        return null == routine ? false : routine.videoActive(videoId,flag, cr);
    }

    /**
     * Turn on voice and video
     *
     * @param videoId Is it necessary to open the camera by userid, but who to ask the server to open the camera, <p/>
     *                注：如果传参为 0，则开启所有学员音视频；<p/>
     *                如果传参不为 0，则开启指定学员音视频
     * @param cr      callback
     * @return
     */
    public boolean roomOpenUserVideo(long videoId, OnTaskRet cr) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        return null == routine ? false : routine.roomOpenUserVideo(videoId, cr);
    }

    /**
     * Close audio and video
     *
     * @param videoId Whether it is necessary to close the camera of the userid, but which camera to ask the server to close, <p/>
     *                Note: If the incoming parameter is 0, close audio and video of all students;<p/>
     *                If the incoming parameter is not 0 , then close the audio and video of the specified student
     * @param cr      call back
     * @return Request result sent
     */
    public boolean roomCloseUserVideo(long videoId, OnTaskRet cr) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        return null == routine ? false : routine.roomCloseUserVideo(videoId, cr);
    }
//########################################### as events
    /**
     * Binding event
     *
     * @param asCb callBack
     */
    public void setAsCallBack(IAsCallBack asCb) {
        RTRoom.getIns().setAsCallBack(asCb);
    }

    /**
     * 桌面是否在为播放中
     *
     * @return
     */
    public boolean isAsPlaying() {
        return RTRoom.getIns().isAsPlaying();
    }
//########################################### lod events
    /**
     * Bind LOD related events (play animation, doc, Video)
     *
     * @param lodCb callBack
     */
    public void setLodCallBack(ILodCallBack lodCb) {
        RTRoom.getIns().setLodCallBack(lodCb);
    }

    /**
     * @param docView Documents library
     */
    public void setDocView(GSDocView docView) {
        ((DocEventImpl) RTRoom.getIns().getDocEvent()).setDocView(docView);
    }

    /**
     * @param docViewGx Documents library
     */
    public void setGSDocViewGx(GSDocViewGx docViewGx) {
        ((DocEventImpl) RTRoom.getIns().getDocEvent()).setDocViewGx(docViewGx);
    }

    public IDocModule getDocModule() {
        // getDocEvent must return a DocEventImpl, otherwise this cast throws ClassCastException.
        // setDocView, setGSDocViewGx and setDocCallback rely on the same cast.
        return ((DocEventImpl) RTRoom.getIns().getDocEvent());
    }

    /**
     * The doc event's own setter is spelled setDocCallbak, and the call goes to that name.
     */
    public void setDocCallback(IDocCallBack cb) {
        ((DocEventImpl) RTRoom.getIns().getDocEvent()).setDocCallbak(cb);
    }

//########################################### audio Event

    public void setAudioCallback(IAudioCallBack audioCb) {
        RTRoom.getIns().setAudioCallBack(audioCb);
    }

    /**
     * @param cr callBack
     * @return Request result sent
     */
    public boolean audioOpenMic(OnTaskRet cr) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        return null == routine ? false : routine.audioOpenMic(cr);
    }

    /**
     * @param cr callBack
     * @return Request result sent
     */
    public boolean audioCloseMic(OnTaskRet cr) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        return null == routine ? false : routine.audioCloseMic(cr);
    }

    /**
     * Open the microphone of a student (from the host)
     *
     * @param userId userId
     * @param cr     callback
     * @return your answer
     */
    public boolean openUserAudio(long userId, OnTaskRet cr) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        return null == routine ? false : routine.roomOpenUserAudio(userId, cr);
    }

    /**
     * Close the microphone of a student (from the host)
     *
     * @param userId userId
     * @param cr     callback
     * @return your answer
     */
    public boolean closeUserAudio(long userId, OnTaskRet cr) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        return null == routine ? false : routine.roomCloseUserAudio(userId, cr);
    }

    /**
     * @param cr callBack
     * @return Request result sent
     */
    public boolean audioCloseSpeaker(OnTaskRet cr) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        return null == routine ? false : routine.audioCloseSpeaker(cr);
    }

    /**
     * @param cr callback
     * @return your answer
     */
    public boolean audioOpenSpeaker(OnTaskRet cr) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        return null == routine ? false : routine.audioOpenSpeaker(cr);
    }

    /**
     * @param flag Mute / unmute
     * @param cr   callback
     * @return your answer
     */
    public boolean audioMuteMic(boolean flag, OnTaskRet cr) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        return null == routine ? false : routine.audioMuteMic(flag, cr);
    }

    /**
     * @param flag VAD flag
     * @param cr   callback
     * @return Request result sent
     */
    public boolean audioSetVadFlag(boolean flag, OnTaskRet cr) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        return null == routine ? false : routine.audioSetVadFlag(flag, cr);
    }

    /**
     * @param cr callback
     * @return Request result sent
     */
    public boolean audioGetVadFlag(OnTaskRet cr) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        return null == routine ? false : routine.audioGetVadFlag(cr);
    }

//########################################### chat

    /**
     * Listening for callbacks for chat messages
     *
     * @param chatCb callBack
     */
    public void setChatCallback(IChatCallBack chatCb) {
        RTRoom.getIns().setChatCallBack(chatCb);
    }

    /**
     * public chat
     * @param privateContent text
     * @param wuserName wuserName
     * @param cr callBack
     * @return your anwser
     */
    public boolean chatWithPublic(String privateContent, String wuserName, OnTaskRet cr) {
        // getChatEvent must return a ChatEventImpl or this cast throws. The parameter named
        // privateContent is the text sent to everyone.
        return ((ChatEventImpl) RTRoom.getIns().getChatEvent()).chatWithPublic(privateContent, wuserName, cr);
    }

    /**
     * private chat
     * @param text text
     * @param wuserName wuserName
     * @param wuserId wuserId
     * @param cr callBack
     * @return your anwser
     */
    public boolean chatWithPersion(String text, String wuserName, long wuserId, OnTaskRet cr) {
        //textContent, receiverId, receiverNickname
        return ((ChatEventImpl) RTRoom.getIns().getChatEvent()).chatWithPersion(wuserId, text, wuserName, cr);
    }

    /**
     * If UserEventListener.setAllowChat is set to false, no chat is allowed. In this case, the user can open chat for a user.
     *
     * @param userId userId
     * @param bOpen  if open
     * @param cr     callBack
     * @return your answer
     */
    public boolean chatEable(long userId, boolean bOpen, OnTaskRet cr) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        // The routine call is chatEnable, while this method is named chatEable. Callers use the
        // latter.
        return null == routine ? false : routine.chatEnable(userId, bOpen, cr);
    }

//########################################### vote

    /**
     * Listening for callback events for voting
     *
     * @param voteCb callBack
     */
    public void setVoteCallback(IVoteCallBack voteCb) {
        RTRoom.getIns().setVoteCallBack(voteCb);
    }

    /**
     * Add a vote (host)
     *
     * @param vote vote details
     * @param cr   callBack
     * @return {@link VoteResult} code
     */
    public int voteAdd(VoteGroup vote, OnTaskRet cr) {
        // Validation runs in a fixed order and the first failure decides the result. The order is
        // name, question list, question texts, answer lists, answer texts. For example, a vote
        // named "Poll" with questions ["", "Q2" without answers] yields QUESTON_NAME_EMPTY (-2),
        // not ANSWER_LIST_EMPTY (-4).
        int ret = VoteResult.SUCCESS;
        // "".equals(...) treats a null text as non-empty, so only the empty string fails here. A
        // null vote or a null question list throws NullPointerException instead of returning a
        // code.
        if ("".equals(vote.getM_strText())) {
            ret = VoteResult.VOTE_NAME_EMPTY;
        } else {
            List<VoteQuestion> questions = vote.getM_questions();
            // The numeric codes do not follow the check order: -3 is tested before -2.
            if (questions.size() <= 0) {
                ret = VoteResult.QUESTION_LIST_EMPTY;
            } else {
                boolean bContentNull = false;
                // The first pass checks every question text before any answer list is looked at.
                for (VoteQuestion question : questions) {
                    if ("".equals(question.getM_strText())) {
                        bContentNull = true;
                        break;
                    }
                }

                if (bContentNull) {
                    // Failures from here on return directly instead of setting ret.
                    return VoteResult.QUESTON_NAME_EMPTY;
                } else {
                    boolean bAnswerListEmpty = false;
                    for (VoteQuestion question : questions) {
                        // A question whose answer list is null throws here rather than producing a
                        // code.
                        if (question.getM_answers().size() <= 0) {
                            bAnswerListEmpty = true;
                            break;
                        }
                    }

                    if (bAnswerListEmpty) {
                        return VoteResult.ANSWER_LIST_EMPTY;
                    } else {
                        // The flag is reused for answer texts, so it must be reset after the
                        // question-text pass.
                        bContentNull = false;
                        for (VoteQuestion question : questions) {
                            List<VoteAnswer> answers = question.getM_answers();
                            for (VoteAnswer answer : answers) {
                                if ("".equals(answer.getM_strText())) {
                                    bContentNull = true;
                                    break;
                                }
                            }

                            // This stops the outer loop once any answer in any question is empty.
                            if (bContentNull) {
                                break;
                            }
                        }

                        if (bContentNull) {
                            return VoteResult.ANSWER_CONTENT_EMPTY;
                        } else {
                            IRoutine routine = RTRoom.getIns().getRoutine();
                            // Without a routine nothing is sent, yet the method still ends with
                            // SUCCESS. SUCCESS therefore means only that validation passed.
                            if (null != routine) {
                                routine.voteAdd(vote, cr);
                            }
                        }
                    }
                }
            }
        }

        // Only SUCCESS, VOTE_NAME_EMPTY or QUESTION_LIST_EMPTY reach this line. The other codes
        // are returned inside the branches.
        return ret;
    }

    /**
     * Deletes a vote
     *
     * @param voteManager maanger
     * @param cr          callBack
     */
    public void voteDel(String voteManager, OnTaskRet cr) {
        // The void vote calls below do nothing when there is no routine and give no sign of it.
        IRoutine routine = RTRoom.getIns().getRoutine();
        if (null != routine) {
            routine.voteDel(voteManager, cr);
        }
    }

    /**
     * @param id     Late, get to the voter information
     * @param bFirst Whether it is newly added
     * @param cr     callBack
     */
    public void votePublish(String id, boolean bFirst, OnTaskRet cr) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        if (null != routine) {
            routine.votePublish(id, bFirst, cr);
        }
    }

    /**
     * Release the results of the room vote
     *
     * @param id id
     * @param cr callBack
     */
    public void votePublishResult(String id, OnTaskRet cr) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        if (null != routine) {
            routine.votePublishResult(id, cr);
        }
    }

    /**
     * Submit answers
     *
     * @param vote Required VoteAnswer id : id under VoteQuestion
     * @param cr   callBack
     * @return your answer
     */
    public int voteSubmit(VoteGroup vote, OnTaskRet cr) {
        // haveAnswer is checked before the routine, so an empty submission is rejected even when
        // no routine exists.
        if (!vote.haveAnswer()) {
            return VoteResult.VOTE_NO_ANSWER_SELECTED;
        }

        IRoutine routine = RTRoom.getIns().getRoutine();
        if (null != routine) {
            routine.voteSubmit(vote, cr);
        }
        // This is returned whether or not a routine was there to send the answers.
        return VoteResult.SUCCESS;
    }

    /**
     * End vote (host)
     *
     * @param id                id
     * @param cr                callBack
     */
    public void voteDeadline(String id, OnTaskRet cr) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        if (null != routine) {
            routine.voteDeadline(id, cr);
        }
    }

    /**
     * Add link to voting
     * @param id id
     * @param cr callBack
     */
    public void voteAddThirdUrl(String id, OnTaskRet cr) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        if (null != routine) {
            routine.voteAddThirdUrl(id, cr);
        }
    }

//########################################### card
    /**
     * card submit
     *
     * @param cards
     * @param cr callBack
     */
    public void cardSubmit(int[] cards, OnTaskRet cr) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        if (null != routine) {
            // The cards array is passed as given. No null or length check is made here.
            routine.cardSubmit(cards, cr);
        }
    }

//########################################### QA
    /**
     * Listening for callback events for additional events
     *
     * @param qaCb callBack
     */
    public void setQACallback(IQACallback qaCb) {
        RTRoom.getIns().setQACallback(qaCb);
    }

    /**
     * add question(student)
     *
     * @param qaCaption Question Content
     * @param cr        callBack
     * @return return
     */
    public boolean qaAddQuestion(String qaCaption, OnTaskRet cr) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        return null == routine ? false : routine.qaAddQuestion(qaCaption, cr);
    }

    /**
     * Add an answer (host)
     *
     * @param quId      问题ID
     * @param qaCaption
     * @param cr        callBack
     * @return return
     */
    public boolean qaAddAnswer(String quId, String qaCaption, OnTaskRet cr) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        return null == routine ? false : routine.qaAddAnswer(quId, qaCaption, cr);
    }

    /**
     * releases the QA list (the question can be text or played audio)
     *
     * @param quId  quId
     * @param bSend bSend
     * @param cr    callBack
     * @return return
     */
    public boolean qaPublish(String quId, boolean bSend, OnTaskRet cr) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        return null == routine ? false : routine.qaPublish(quId, bSend, cr);
    }

    /**
     * Based on question id, push question information to other group members
     *
     * @param quId quId
     * @param cr   callBack
     * @return return
     */
    public boolean qaPush2Panelist(String quId, OnTaskRet cr) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        return null == routine ? false : routine.qaPush2Panelist(quId, cr);
    }

    /**
     * @param quId     quId
     * @param userId   userId
     * @param cr       callBack
     * @return return
     */
    public boolean qaAssign2Panelist(String quId, long userId, OnTaskRet cr) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        return null == routine ? false : routine.qaAssign2Panelist(quId, userId, cr);
    }

    /**
     * Voice answer switch
     *
     * @param quId     quId
     * @param bPublish bPublish
     * @param cr
     * @return return
     */
    public boolean qaSetReplyByVoice(String quId, boolean bPublish, OnTaskRet cr) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        return null == routine ? false : routine.qaSetReplyByVoice(quId, bPublish, cr);
    }

    /**
     * Speaking on behalf of the host
     *
     * @param questionId questionId
     * @param bCancel bCancel
     * @param cr callBack
     * @return
     */
    public boolean qaNowReplyingByVoice(String questionId, boolean bCancel, OnTaskRet cr) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        return null == routine ? false : routine.qaNowReplyingByVoice(questionId, bCancel, cr);
    }

    /**
     * 同意学员文字回复
     *
     * @param questionId
     * @param nReplyDelDirect 回复行为
     * @param cr callBack
     * @return
     */
    public boolean qaNowReplyingByText(String questionId, int nReplyDelDirect, OnTaskRet cr) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        return null == routine ? false : routine.qaNowReplyingByText(questionId, nReplyDelDirect, cr);
    }

    /**
     * Question and Answer State Operation
     *
     * @param bloadQa           Whether to need to push a question and answer
     * @param bAllowedC2C       Whether to enable student (audience) private chat (this parameter is also notified to student (audience))
     * @param bQAHistoryVisable Whether to show the history (this parameter is also notified to students (audience))
     * @param cr                callBack
     * @return return
     */
    public boolean qaSetState(boolean bloadQa, boolean bAllowedC2C, boolean bQAHistoryVisable, OnTaskRet cr) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        return null == routine ? false : routine.qaSetState(bloadQa, bAllowedC2C, bQAHistoryVisable, cr);
    }

    /**
     * 开关历史
     *
     * @param bOff
     */
    public void qaHistoryOff(boolean bOff) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        if (null != routine) {
            routine.qaHistoryOff(bOff);
        }
    }

//###########################################
    /**
     * Control sdk's log output level
     *
     * @param logLevel Log Levels
     */
    public void setLogLevel(int logLevel) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        if (null != routine) {
            routine.setLogLevel(logLevel);
        }
    }

    /**
     * Enable hardware decoding (valid before screen push)
     *
     * @param bHardwareEnable Whether to use hardware decoding
     */
    public void setHardwareDecode(boolean bHardwareEnable) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        if (null != routine) {
            routine.setVideoHardwareDecode(bHardwareEnable);
            // One flag drives both video and screen-share decoding. They cannot be set apart
            // through this method.
            routine.setAsHardwareDecode(bHardwareEnable);
        }
    }

    /**
     * Need to call this method if you need to listen for audio data (lod audio)
     */
    public void setAllowLodWithMic() {
        IRoutine routine = RTRoom.getIns().getRoutine();
        if (null != routine) {
            routine.setAllowLodWithMic();
        }
    }

    /**
     * Start lottery
     *
     * @param cr callBack
     * @return return
     */
    public boolean lotteryBegin(OnTaskRet cr) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        return null == routine ? false : routine.lotteryBegin(cr);
    }

    /**
     * Lucky Draw
     *
     * @param pid
     * @param cr  callBack
     * @return return
     */
    public boolean lotteryEnd(String pid, OnTaskRet cr) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        return null == routine ? false : routine.lotteryEnd(pid, cr);
    }

    /**
     * Cancel lottery
     *
     * @param cr callBack
     * @return return
     */
    public boolean lotteryCancel(OnTaskRet cr) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        return null == routine ? false : routine.lotteryCancel(cr);
    }

    /**
     * Release an on-site countdown, the timing triggers the LiveTime callback method
     *
     * @param cr callBack
     * @return return
     */
    public boolean roomPublishTime(OnTaskRet cr) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        return null == routine ? false : routine.roomPublishTime(cr);
    }

    /**
     * Change name
     *
     * @param userId  userId
     * @param newName newName
     * @return return
     */
    public boolean roomRename(long userId, String newName, OnTaskRet cr) {
        // This delegates with an empty extra string.
        return roomRename(userId, newName, "",cr);
    }

    public boolean roomRename(long userId, String newName, String extra, OnTaskRet cr) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        return null == routine ? false : routine.roomRename(userId, newName, extra, cr);
    }

    /**
     * Authorize (with host permission, the host will become an ordinary audience member)
     *
     * @param userId userId
     */
    public boolean roomGrantHost(long userId, OnTaskRet cr) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        return null == routine ? false : routine.roomGrantHost(userId, cr);
    }

    /**
     * Authorized speaking (valid only for Guest and Host)
     *
     * @param userId userId
     */
    public boolean roomGrantPresentor(long userId, OnTaskRet cr) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        return null == routine ? false : routine.roomGrantPresentor(userId, cr);
    }

    /**
     * Notify the web about the number of people in the meeting
     *
     * @param flag Notification mark
     * @param cr   callBack
     * @return return
     */
    public boolean roomPushUserCount2Web(boolean flag, OnTaskRet cr) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        // The routine method is named roomPushUserQuantity2Web, while this method is named
        // roomPushUserCount2Web.
        return null == routine ? false : routine.roomPushUserQuantity2Web(flag, cr);
    }

    /**
     * Notify the web side of the meeting list
     *
     * @param flag Notification mark
     * @param cr   callBack
     * @return return
     */
    public boolean roomPushUserList2Web(boolean flag, OnTaskRet cr) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        return null == routine ? false : routine.roomPushUserList2Web(flag, cr);
    }

    /**
     * Host broadcast
     *
     * @param content   Broadcast content
     * @param isForward Do you need a further broadcast
     * @param cr        callBack
     * @return return
     */
    public boolean roomNotifyBroadcastMsg(String content, boolean isForward, OnTaskRet cr) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        return null == routine ? false : routine.roomNotifyBroadcastMsg(content, isForward, cr);
    }

    /**
     * Go phone
     *
     * @param number
     * @param cr     callBack
     * @return return
     */
    public boolean roomCallPhone(String number, OnTaskRet cr) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        return null == routine ? false : routine.roomCallPhone(number, cr);
    }

    /**
     * Roll out the phone
     *
     * @param number
     * @param cr     callBack
     * @return return
     */
    public boolean roomCancelCalling(String number, OnTaskRet cr) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        return null == routine ? false : routine.roomCancelCalling(number, cr);
    }

    /**
     * Get all line IDCS for the current chat
     *
     * @return array of IDCS
     */
    public IDCInfo[] getIDCs() {
        IRoutine routine = RTRoom.getIns().getRoutine();
        // This returns null, not an empty array, when there is no routine, so callers must check
        // for null before iterating.
        return null == routine ? null : routine.roomIDCGetList();
    }

    /**
     * Current line
     *
     * @return IDCs are currently available
     */
    public String getCurIDC() {
        IRoutine routine = RTRoom.getIns().getRoutine();
        // With no routine this returns an empty string rather than null.
        return null == routine ? "" : routine.roomIDCGetCurrent();
    }

    /**
     * Recommend that the ID list select one from among the IDCS
     *
     * @param idc 当前可用IDCS
     * @return
     */
    public boolean setCurIDC(String idc, OnTaskRet cr) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        return null == routine ? false : routine.roomIDCSetCurrent(idc, cr);
    }

    /**
     * To the server to save some data
     *
     * @param data Data to be saved
     * @param value 目前有效，0 为 室内课件状态
     * @param cr     callBack
     * @return
     */
    public boolean roomSetData(String data, long value, OnTaskRet cr) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        return null == routine ? false : routine.roomSetData(data, value, cr);
    }

    /**
     * Stop a lod
     *
     * @param lodId Id of the lod
     * @param cr    callBack
     * @return return
     */
    public boolean lodStop(String lodId, OnTaskRet cr) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        return null == routine ? false : routine.lodStop(lodId, cr);
    }

//###########################################

    /**
     * Start the screen share
     *
     * @param activity activity
     */
    public void asBegin(Activity activity) {
        IRTEvent.IAsEvent asEvent = RTRoom.getIns().getAsEvent();
        // Without an AS event, screen sharing silently does not start. A non-AsEventImpl event
        // makes the cast throw.
        if (null != asEvent) {
            ((AsEventImpl) asEvent).asBegin(activity);
        }
    }

    /**
     * 会中飞窗控制，需要在asBegin时间被调用，弹出窗口可以在用户解决后通过WindowManager移除
     *
     * @param view  窗口视图
     * @param param 窗口参数
     */
    public void asAddFloatWindowView(View view, WindowManager.LayoutParams param) {
        IRTEvent.IAsEvent asEvent = RTRoom.getIns().getAsEvent();
        if (null != asEvent) {
            ((AsEventImpl) asEvent).asAddFloatWindowView(view, param);
        }
    }

    /**
     * Unlike the other screen-share calls, this goes through the routine rather than the AS event.
     */
    public boolean asForceKey() {
        IRoutine routine = RTRoom.getIns().getRoutine();
        return null == routine ? false : routine.asForceKey();
    }

    /**
     * Stop the operation of recording desktop and video encoding
     */
    public void asEnd() {
        IRTEvent.IAsEvent asEvent = RTRoom.getIns().getAsEvent();
        // With no AS event, asEnd does nothing, so it is harmless to call when sharing never
        // began.
        if (null != asEvent) {
            ((AsEventImpl) asEvent).asEnd();
        }
    }
    
    /**
     * 设置是否打开硬编码
     * <p/>
     *  设置硬编码必须在 {@link #asBegin(Activity)} 方法之前
     *  
     * @param hardEncode 默认为false 
     */
    public void setAsHardEncode(boolean hardEncode) {
        IRTEvent.IAsEvent asEvent = RTRoom.getIns().getAsEvent();
        // With no AS event, the encode setting is dropped, and asBegin then runs with whatever the
        // event defaults to.
        if (null != asEvent) {
            ((AsEventImpl) asEvent).setAsHardEncode(hardEncode);
        }
    }
    
//##########################################

    /**
     * @return 是否包含过cash文件
     */
    public boolean containsStackLog(){
        // This is static logging state, so it works without a room or routine.
        return GenseeLog.containsStackFile();
    }

    /**
     * 检测逻辑时间好久的会返回空 ，需要开发者们设置一个
     * 延迟展示 转圈圈的加载框
     *
     * @param userInfo         user information
     * @param containCrashInfo whether crash information is included
     * @param uploadFilehttps  upload flag
     * @return
     */
    public String reportDiagonse(String userInfo,boolean containCrashInfo,boolean uploadFilehttps){
        // The call returns only when RTRoom does, so run it off the UI thread.
        return RTRoom.getIns().reportDiagonse(userInfo,containCrashInfo,uploadFilehttps);
    }

//##########################################
    /**
     * 红包监听
     *
     * @param cb
     */
    public void setHongbaoCallback(IHongbaoCallBack cb) {
        RTRoom.getIns().setHongbaoCallback(cb);
    }

    /**
     * 发送随机红包
     *
     * @param totalAmount 总金额,以"分"为单位
     * @param totalPacket 红包个数
     * @param hbType      0:现金红包, 1:积分红包
     * @param toAllVIP    是否发送给全部VIP用户
     * @param nickNames   用户名称列表,用逗号隔开.如果toAllVIP为true,则为""
     * @param cr          callback
     * @return
     */
    public boolean hongbaoCreateRandom(int totalAmount, int totalPacket, int hbType, boolean toAllVIP, String nickNames, OnTaskRet cr) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        // totalAmount is in fen, so 1000 means 10.00 yuan. With toAllVIP false, nickNames lists
        // users as "a,b,c".
        return null == routine ? false : routine.hongbaoCreateRandom(totalAmount, totalPacket, hbType, toAllVIP, nickNames, cr);
    }

    /**
     * 发送微码定额红包
     *
     * @param totalAmount   总金额,以"分"为单位
     * @param countPerPiece 一个红包包含的个数
     * @param notifyUser    1:通知用户 0:不通知用户
     * @param hbType        礼物名称，例如"巧克力"
     * @param hbTypeUrl     礼物的图标
     * @param cr            callback
     * @return
     */
    public boolean hongbaoCreateForSomeBody(int totalAmount, int countPerPiece, long notifyUser,
                                            String hbType, String hbTypeUrl, OnTaskRet cr) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        // notifyUser is a long that takes only 1 or 0, while hbType here is a gift name string,
        // not the numeric type used by hongbaoCreateRandom.
        return null == routine ? false : routine.hongbaoCreateForSomeBody(totalAmount, countPerPiece, notifyUser, hbType, hbTypeUrl, cr);
    }

    /**
     * 抢红包，构造完对象后发广播消息
     *
     * @param redpackId
     * @param cr        callback
     * @return
     */
    public boolean hongbaoGrab(String redpackId, OnTaskRet cr) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        return null == routine ? false : routine.hongbaoGrab(redpackId, cr);
    }

    /**
     * 查询红包的抢包结果列表
     *
     * @param hongbaoId 红包id
     * @param cr        callback
     * @return
     */
    public boolean hongbaoQueryGrabList(String hongbaoId, OnTaskRet cr) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        return null == routine ? false : routine.hongbaoQueryGrabList(hongbaoId, cr);
    }

    /**
     * 查询当前用户的全部红包概要列表(含历史周期)
     *
     * @param cr callback
     * @return
     */
    public boolean hongbaoQueryList(OnTaskRet cr) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        return null == routine ? false : routine.hongbaoQueryList(cr);
    }

    /**
     * 查询当前用户抢红包记录列表(含历史周期)
     *
     * @param cr callback
     * @return
     */
    public boolean hongbaoQuerySelfGrabList(OnTaskRet cr) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        return null == routine ? false : routine.hongbaoQuerySelfGrabList(cr);
    }

    /**
     * 查询当前用户的现金和积分余额(不含历史周期)
     *
     * @param cr callback
     * @return
     */
    public boolean hongbaoQueryBalance(OnTaskRet cr) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        return null == routine ? false : routine.hongbaoQueryBalance(cr);
    }

//##########################################

    /**
     * 打赏监听
     *
     * @param cb
     */
    public void setTipInfoCallback(ITipInfoCallBack cb) {
        RTRoom.getIns().setTipInfoCallback(cb);
    }

    /**
     * 查询当前周期内"收到"的打赏总额
     *
     * @param cr
     * @return
     */
    public boolean tipQueryTotalAmount(OnTaskRet cr) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        return null == routine ? false : routine.tipQueryTotalAmount(cr);
    }

    /**
     * VIP查询当前周期内"收到"的礼物列表
     *
     * @param topNBalance 需要查询的数量. 0 查询全部
     * @param cr
     * @return
     */
    public boolean tipQueryTopList(int topNBalance, OnTaskRet cr) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        // topNBalance of 0 asks for the whole list, any positive value for that many entries.
        return null == routine ? false : routine.tipQueryTopList(topNBalance, cr);
    }

    /**
     * These are the return codes of voteAdd and voteSubmit. 0 means success and every failure is
     * negative, so callers can test for ret < 0.
     */
    public static class VoteResult {
        public static final int SUCCESS = 0; // 成功
        public static final int VOTE_NAME_EMPTY = -1; // 投票名称为空
        public static final int QUESTON_NAME_EMPTY = -2; // 问题的名称不能为空
        public static final int QUESTION_LIST_EMPTY = -3; // 问题列表为空
        public static final int ANSWER_LIST_EMPTY = -4; // 答案列表不能为空
        public static final int ANSWER_CONTENT_EMPTY = -5; // 答案内容
        public static final int VOTE_NO_ANSWER_SELECTED = -6; // 投票时没有选择答案

        /**
         * As in RtSdk's constructor, the print never runs because Boolean.FALSE unboxes to false.
         */
        public VoteResult() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }
}
