package com.gensee.routine;

import com.gensee.pdu.AbsAnno;
import com.gensee.taskret.AbsTaskRet;
import com.gensee.taskret.OnTaskRet;
import com.gensee.videoparam.VideoParam;
import com.gensee.vote.VoteGroup;

/**
 * all function API of RT SDK
 */
public interface IRoutine {

    /**
     * Byte codes 0 to 2, with TOKEN_NONE as 0.
     */
    public interface IToken {
        public static final byte TOKEN_NONE = 0;
        public static final byte TOKEN_AS = 1;
        public static final byte TOKEN_LOD = 2;
    }

    /**
     * create routine before use other function
     *
     * @param renderId    render id
     * @param listener api listener for routine call back
     *                 <p>
     *                 return true success false fail
     */
	public boolean createRTRoutine(String renderId, OnTaskRet listener);

    /**
     * release the routine
     *
     * @param listener api call back for result
     *                 <p>return true success false fail
     */
    public boolean routineRelease(OnTaskRet listener);

    /**
     * @param listener api call back for result
     *                 <p>return true success false fail
     */
    public boolean chatWithPublic(String content, String recipientName, OnTaskRet listener);

    /**
     * @param listener api call back for result
     *                 <p>return true success false fail
     */
    public boolean chatWithPanelist(String content, String recipientName, OnTaskRet listener);

    /**
     * @param recipientId   recipient user id
     * @param listener api call back for result
     *                 <p>return true success false fail
     */
    public boolean chatWithPersion(String content, String recipientName, long recipientId, OnTaskRet listener);

    /**
     * enable or disable chat for a user
     *
     * @param userid    user id
     * @param isEnabled {@code true} or {@code false}
     * @param listener  api call back for result
     *                  <p>return true success false fail
     */
    public boolean chatEnable(long userid, boolean isEnabled, OnTaskRet listener);

    /**
     * @param listener api call back for result
     *                 <p>return true success false fail
     */
    public boolean qaAddQuestion(String message, OnTaskRet listener);

    /**
     * publish question with public or private
     *
     * @param id     question id
     * @param listener api call back for result
     *                 <p>return true success false fail
     */
    public boolean qaPublish(String id, boolean isPublic, OnTaskRet listener);

    /**
     * push question to assistant
     *
     * @param id     question id
     * @param listener api call back for result
     *                 <p>return true success false fail
     */
    public boolean qaPush2Panelist(String id, OnTaskRet listener);

    /**
     * add answer for qa
     *
     * @param id     question id
     * @param replay replay content
     * @param listener api call back for result
     *                 <p>return true success false fail
     */
    public boolean qaAddAnswer(String id, String replay, OnTaskRet listener);

    /**
     * @param id           question id
     * @param targetUserId which user to answer the question
     * @param listener        api call back for result
     *                        <p>return true success false fail
     */
    public boolean qaAssign2Panelist(String id, long targetUserId, OnTaskRet listener);

    /**
     * @param id       question id
     * @param enabled  whether can replay by voice
     * @param listener api call back for result
     *                 <p>return true success false fail
     */
    public boolean qaSetReplyByVoice(String id, boolean enabled, OnTaskRet listener);

    /**
     * @param enabled  whether can replay by voice
     * @param listener api call back for result
     *                 <p>return true success false fail
     */
    public boolean qaSetState(boolean enabled, boolean isAnonymousEnable, boolean isPublic, OnTaskRet listener);

    /**
     * set if the question is now being replied by voice
     *
     * @param id       question id
     * @param enabled  replying by voice or not
     * @param listener api call back for result
     *                 <p>return true success false fail
     */
    public boolean qaNowReplyingByVoice(String id, boolean enabled, OnTaskRet listener);

    /**
     * Takes an int type, where qaNowReplyingByVoice takes a boolean.
     */
    public boolean qaNowReplyingByText(String id, int type, OnTaskRet listener);

    /**
     * The volume is a signed Java byte, -128 to 127, so a larger number wraps negative when cast.
     * These two audio calls take no listener, so the boolean return is all the caller gets.
     */
    public boolean audioSetSpeakerVolume(byte volume);

    public boolean audioSetMicVolume(byte volume);

    public boolean audioOpenMic(OnTaskRet listener);

    public boolean audioCloseMic(OnTaskRet listener);

    public boolean audioOpenSpeaker(OnTaskRet listener);

    public boolean audioCloseSpeaker(OnTaskRet listener);

    public boolean audioGetVadFlag(OnTaskRet listener);

    public boolean audioSetVadFlag(boolean enable, OnTaskRet listener);

    public boolean audioMuteMic(boolean isMute, OnTaskRet listener);

    public boolean videoOpenCamera(OnTaskRet listener) ;
    public boolean videoCloseCamera(OnTaskRet listener);
    public boolean videoDisplayVideo(long userId, OnTaskRet listener);
    public boolean videoUndisplayVideo(long userId, OnTaskRet listener);
    public boolean videoSetSyncDisplay(boolean open, OnTaskRet listener);
    public boolean videoActive(long userId, boolean active, OnTaskRet listener);
    public boolean videoSetParam(long userId, int Videotype, int FrameRate, int quality,
                                 int size, OnTaskRet listener);
    public boolean videoGetParam(long userId, VideoParam param, OnTaskRet listener);

    /**
     * join current room
     *
     * @param listener api call back for result
     *                 <p>return true success false fail
     */
    public boolean join(OnTaskRet listener);

    /**
     * leave current room
     *
     * @param forceOut     flag to force leaving or not
     * @param listener api call back for result
     *                 <p>return true success false fail
     */
    public boolean leave(boolean forceOut, OnTaskRet listener);

    /**
     * @param listener api call back for result
     *                 <p>return true success false fail
     */
    public boolean docOpen(String token, int duration, AbsTaskRet listener);

    /**
     * open remote doc
     *
     * @param listener api call back for result
     *                 <p>return true success false fail
     */
    public boolean docRemoteOpen(String webLink, OnTaskRet listener);

    /**
     * @param listener api call back for result
     *                 <p>return true success false fail
     */
    public boolean docClose(int docid, boolean keepAnno, OnTaskRet listener);

    /**
     * @param listener api call back for result
     *                 <p>return true success false fail
     */
    public boolean docGotoPage(int docid, int pageid, boolean withAnim, OnTaskRet listener);

    /**
     * @param listener api call back for result
     *                 <p>return true success false fail
     */
    public boolean docGotoAnimation(int docid, int animid, int step, boolean completely, OnTaskRet listener);

    /**
     * @param listener api call back for result
     *                 <p>return true success false fail
     */
    public boolean docAddAnnotation(int docid, int pageid, AbsAnno anno, OnTaskRet listener);

    /**
     * @param listener api call back for result
     *                 <p>return true success false fail
     */
    public boolean docRemoveAnnotation(int docid, int pageid, AbsAnno anno, OnTaskRet listener);

    /**
     * @param listener api call back for result
     *                 <p>return true success false fail
     */
    public boolean docRemoveAllAnnotation(int docid, int pageid, OnTaskRet listener);

    /**
     * @param listener api call back for result
     *                 <p>return true success false fail
     */
    public boolean docSaveToServer(int docid, OnTaskRet listener);

    /**
     * @param listener api call back for result
     *                 <p>return true success false fail
     */
    public boolean docNewWhiteboard(String name, boolean pathable, OnTaskRet listener);

    /**
     * @param listener api call back for result
     *                 <p>return true success false fail
     */
    public boolean docTranslateBegin(int docid, OnTaskRet listener);

    /**
     * @param listener api call back for result
     *                 <p>return true success false fail
     */
    public boolean docTranslataData(int docid, int page, int xpercent, int ypercent, int fontsize, String color, String text, String font, String extra, byte[] data, OnTaskRet listener);

    /**
     * @param listener api call back for result
     *                 <p>return true success false fail
     */
    public boolean docTranslateEnd(int docid, boolean provide, OnTaskRet listener);

    public boolean ftDownloadFile(int fileid, String dstpath, OnTaskRet listener);

    /**
     * Cancels by an int task id, which is separate from the file id that ftDownloadFile takes.
     */
    public boolean ftCancelDownload(int tid, OnTaskRet listener);

    public boolean ftUploadFile(String fullpath, OnTaskRet listener);

    public boolean ftCancelUpload(int tid, OnTaskRet listener);

    /**
     * @return Doc Object {@code null} : fail {@link #docOpen}
     */
    public com.gensee.pdu.PduDoc docGetCurrentDoc();

    /**
     * @param listener api call back for result
     *                 <p>return true success false fail
     */
    public boolean roomPublish(byte level, OnTaskRet listener);

    public boolean roomHandup(String userName, OnTaskRet listener);

    public boolean roomHanddown(boolean enable, OnTaskRet listener);

    public String roomIDCGetCurrent();

    public IDCInfo[] roomIDCGetList();

    /**
     * Takes the IDC as a String, the type roomIDCGetCurrent returns, not an IDCInfo from
     * roomIDCGetList.
     */
    public boolean roomIDCSetCurrent(String idc, OnTaskRet listener);

    /**
     * @param listener api call back for result
     *                 <p>return true success false fail
     */
    public boolean roomSetData(String data, long receiverId, OnTaskRet listener);

    /**
     * @param listener api call back for result
     *                 <p>return true success false fail
     */
    public boolean voteAddThirdUrl(String url, OnTaskRet listener);

    public boolean voteSubmit(VoteGroup info, OnTaskRet listener);

    /**
     * @param listener api call back for result
     *                 <p>return true success false fail
     */
    public boolean roomReleaseToken(OnTaskRet listener);

    /**
     * @param listener api call back for result
     *                 <p>return true success false fail
     */
    public boolean roomSetUserTopmost(long userid, boolean istop, OnTaskRet listener);

    /**
     * @param listener api call back for result
     *                 <p>return true success false fail
     */
    public boolean asBegin(boolean keyframe, OnTaskRet listener);

    /**
     * @param listener api call back for result
     *                 <p>return true success false fail
     */
    public boolean asEnd(OnTaskRet listener);

    /**
     * Unlike asBegin and asEnd, this takes no listener; the boolean return is the only result.
     */
    public boolean asForceKey();

    /**
     * @param listener api call back for result
     *                 <p>return true success false fail
     */
    public boolean asPushModeEnable(boolean isEnable, OnTaskRet listener);

    /**
     * @param listener api call back for result
     *                 <p>return true success false fail
     */
    public boolean asPushModeData(byte[] data, int size, int width, int height, int format, long timestamp, OnTaskRet listener);

    /**
     * @param listener api call back for result
     *                 <p>return true success false fail
     */
    public boolean init(String params, OnTaskRet listener);

    /**
     * @param listener api call back for result
     *                 <p>return true success false fail
     */
    public boolean initWithParam(String params, OnTaskRet listener);

    /**
     * @param listener api call back for result
     *                 <p>return true success false fail
     */
    public boolean lodStart(String lodid, int position, int timestamp, OnTaskRet listener);

    /**
     * @param listener api call back for result
     *                 <p>return true success false fail
     */
    public boolean lodPause(String lodid, OnTaskRet listener);

    /**
     * @param listener api call back for result
     *                 <p>return true success false fail
     */
    public boolean lodStop(String lodid, OnTaskRet listener);

    /**
     * @param listener api call back for result
     *                 <p>return true success false fail
     */
    public boolean lodSkip(String lodid, int position, OnTaskRet listener);

    /**
     * @param listener api call back for result
     *                 <p>return true success false fail
     */
    public boolean lodAdd(String name, String url, OnTaskRet listener);

    /**
     * @param listener api call back for result
     *                 <p>return true success false fail
     */
    public boolean lodRemove(String lodid, OnTaskRet listener);

    /**
     * Each setter takes the matching IRTEvent listener interface; setAuidoEvent is the audio one.
     */
    public void setChatEvent(IRTEvent.IChatEvent listener);

    public void setAuidoEvent(IRTEvent.IAudioEvent listener);
    public void setVideoEvent(IRTEvent.IVideoEvent listener);

    public void setQaEvent(IRTEvent.IQaEvent listener);

    public void setVideoHardwareDecode(boolean isHardware);

    public void setAsHardwareDecode(boolean isHardware);

    public void setRoomEvent(IRTEvent.IRoomEvent listener);

    public void setVoteEvent(IRTEvent.IVoteEvent listener);

    public void setLodEvent(IRTEvent.ILodEvent listener);

    public void setDocEvent(IRTEvent.IDocEvent listener);

    public void setFtEvent(IRTEvent.IFtEvent listener);

    public void setAsEvent(IRTEvent.IAsEvent listener);

    public void setHongbaoEvent(IRTEvent.IHongbaoEvent listener);

    /**
     * Export and import take a file path and no listener; the boolean return is the only result.
     */
    public boolean voteExport(String filepath);

    public boolean voteImport(String filepath);

    /**
     * Votes are named here by a String vid, while IVoteEvent callbacks report a long votingId.
     */
    public boolean votePublishResult(String vid, OnTaskRet listener);

    public boolean voteAdd(VoteGroup info, OnTaskRet listener);

    public boolean voteDel(String vid, OnTaskRet listener);

    public boolean votePublish(String vid, boolean is_must, OnTaskRet listener);

    public boolean voteDeadline(String vid, OnTaskRet listener);

    /**
     * Answers at once with the VoteGroup; no listener is involved.
     */
    public VoteGroup voteQuary(String vid);

    public int roomGetToken();

    public int roomDetectToken();

    public boolean roomCloseUserVideo(long userid, OnTaskRet listener);

    public boolean roomOpenUserVideo(long userid, OnTaskRet listener);

    public boolean roomCloseUserAudio(long userid, OnTaskRet listener);

    public boolean roomOpenUserAudio(long userid, OnTaskRet listener);

    public boolean roomInvateUserAudio(long userid, boolean needaccept, OnTaskRet listener);

    public boolean roomPushUserList2Web(boolean enable, OnTaskRet listener);

    public boolean roomPushUserQuantity2Web(boolean enable, OnTaskRet listener);

    public boolean roomCallPhone(String phone, OnTaskRet listener);

    public boolean roomCancelCalling(String phone, OnTaskRet listener);

    public boolean roomLock(boolean isLock, OnTaskRet listener);

    public boolean roomSetWebLayout(int layout, OnTaskRet listener);

    public boolean roomGrantPresentor(long userid, OnTaskRet listener);

    public boolean roomEjectUser(long userid, boolean force, OnTaskRet listener);

    public boolean roomRename(long userid, String name, String sign, OnTaskRet listener);

    boolean roomUpgradeUserClient(long userid, OnTaskRet listener);

    public boolean roomNotifyBroadcastMsg(String msg, boolean isUrgent, OnTaskRet listener);

    public boolean roomPublishTime(OnTaskRet listener);

    public boolean roomGrantHost(long param, OnTaskRet listener);

    public boolean roomSetFakeUserBaseQuantity(int quantity, OnTaskRet listener);

    /**
     * Returns only a boolean, so the quantity itself cannot come back through the return value.
     */
    public boolean roomGetFakeUserBaseQuantity(OnTaskRet listener);

    public boolean roomRollcallAck(OnTaskRet listener);

    public boolean roomRollcall(int timeout, OnTaskRet listener);

    public boolean roomRecord(byte record, OnTaskRet listener);

    public boolean roomSaveRollcallResult(OnTaskRet listener);

    /**
     * The card id is an int here, while IVoteEvent.onCardSubmit reports a long cardId.
     */
    public boolean cardPublish(int id, int[] answers, String[] options, int type, OnTaskRet listener);

	/**
	 * cardEnd and cardSubmit name no card id, unlike cardPublish.
	 */
	public boolean cardEnd(OnTaskRet listener);
	public boolean cardSubmit(int[] answers, OnTaskRet listener);

    public boolean lotteryBegin(OnTaskRet listener);

    public boolean lotteryEnd(String code, OnTaskRet listener);

    public boolean lotteryCancel(OnTaskRet listener);

    /**
     * No card id is passed with the result either.
     */
    public boolean cardPublishResult(int[] answerResult, OnTaskRet listener);


    public boolean  initWithWebApi(String host, long siteId,String roomId,long accountId, OnTaskRet listener);
    public void setAllowLodWithMic();

    public void setExtraInitParam(ExtraInitParam extraInitParam);

    /**
     * getMyUserInfo and getUserInfoByID answer synchronously with a UserInfo, not through a
     * listener.
     */
    public UserInfo getMyUserInfo();

    public UserInfo getUserInfoByID(long userId);

    public void setLogLevel(int level);

    public boolean initPrvgFromXml(String path);

    public void qaHistoryOff(boolean isOff);

    public boolean hongbaoQueryList(OnTaskRet listener);
    public boolean hongbaoQueryBalance(OnTaskRet listener);
    public boolean hongbaoQuerySelfGrabList(OnTaskRet listener);
    public boolean hongbaoGrab(String hongbaoId, OnTaskRet listener);
    public boolean hongbaoQueryGrabList(String hongbaoId, OnTaskRet listener);
    public boolean hongbaoCreateRandom(int type, int amount, int size, boolean all, String message, OnTaskRet listener);
    public boolean hongbaoCreateForSomeBody(int type, int amount, long userId, String message,String nickName, OnTaskRet listener);
    
    
    public boolean tipQueryTopList(int size, OnTaskRet listener);
    public boolean tipQueryTotalAmount(OnTaskRet listener);
	
}
