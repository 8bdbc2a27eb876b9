package com.gensee.routine;

import android.content.Context;
import android.os.Handler;

import com.gensee.card.Card;
import com.gensee.ft.FtFile;
import com.gensee.hongbao.GrabInfo;
import com.gensee.hongbao.HongbaoInfo;
import com.gensee.hongbao.TipInfo;
import com.gensee.hongbao.UserGrabInfo;
import com.gensee.pdu.AbsAnno;
import com.gensee.pdu.PduDoc;
import com.gensee.pdu.PduPage;
import com.gensee.qa.QaQuestion;
import com.gensee.vote.VoteGroup;
import com.nd.sdp.imapp.fix.Hack;

/**
 * all listener interfaces for SDK
 */
public interface IRTEvent {
	/**
	 * Codes 0 to 3 match State.S_NONE through S_PAUSED, so a State.getValue() result compares
	 * directly with these bytes.
	 */
	public static final byte STATE_NONE = 0;
	public static final byte STATE_RUNNING = 1;
	public static final byte STATE_STOP = 2;
	public static final byte STATE_PAUSE = 3;

	public interface IModule {
		public void exit();
		public void setHandler(Handler handler);
	}
	
	/**
	 * AudioListener
	 */
	public interface IAudioEvent {
		/**
		 * api to get application context
		 * 
		 * @return application context
		 */
		public Context onGetContext();

		public void onAudioSpeakerOpened();

		public void onAudioSpeakerClosed();

		public void onAudioMicOpened();

		public void onAudioMicClosed();

		public void onAudioSpeakerAvailable(boolean isSelf);

		public void onAudioMicAvailable(boolean isSelf);

		public void onAudioJoinConfirm(boolean success);

		/**
		 * api about volume and level notify ,recommend to user with update ui
		 * 
		 * @param volume
		 *                volume
		 */
		public void onAudioMicVolume(short volume);

		/**
		 * api about volume and level notify , recommend to user with update ui
		 * 
		 * @param level
		 *                mic level
		 */
		public void onAudioMicLevel(short level);

		/**
		 * api about volume and level notify ,recommend to user with update ui
		 * 
		 * @param volume
		 *                speaker volume
		 */
		public void onAudioSpeakerVolume(short volume);

		/**
		 * api about volume and level notify , recommend to user with update ui
		 * 
		 * @param level
		 *                speaker level
		 */
		public void onAudioSpeakerLevel(short level);
		/**
		 * api about volume and level notify , recommend to user with update ui
		 * audio level of the given user
		 * @param level
		 *                audio level
		 * @param authorizedUserId 
		 *                user id
		 */
		public void onAudioSpeakerLevel(short level,long authorizedUserId);

		/**
		 * callback for notify play status
		 * 
		 * @param error
		 */
		public void onAudioStreamPlayStatus(int error);
	}

	public enum SYNC_MODE {
		SYNC_NONE,

		SYNC_AUTO;

		// refers to the hotfix Hack class without running it
		static {
			// Boolean.FALSE is a field, not a compile-time constant, so this branch is kept in the
			// code; it unboxes to false, so the println is never reached.
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
	}

	/**
	 * TextChatListener
	 */
	public interface IChatEvent {

		public void OnChatJoinConfirm(boolean success);

		public void OnChatWithPublic(UserInfo publisher, String content,
				String receiver_name);

		public void OnChatWithPanelist(UserInfo publisher, String content,
				String receiver_name);

		public void OnChatWithPersion(UserInfo publisher, String content,
				String receiver_name);

		public void OnChatMyselfEnable(boolean enable);

		public void OnChatEmotionIconUpdate(String emotion);
	}

	public enum CHAT_TYPE {
		/**
		 * CHAT_TYPE_PRIVATE Private
		 */
		CHAT_TYPE_PRIVATE,

		/**
		 * CHAT_TYPE_BROADCAST All
		 */
		CHAT_TYPE_BROADCAST,

		/**
		 * CHAT_TYPE_PANELIST Host and panelist
		 */
		CHAT_TYPE_PANELIST;

		// refers to the hotfix Hack class without running it
		static {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
	}

	/**
	 * VideoEvent
	 */
	public interface IVideoEvent {
		public void onVideoJoinConfirm(boolean success);

		public void onVideoJoin(UserInfo user);

		public void onVideoLeave(long userId);

		public void onVideoActived(UserInfo user, boolean actived);

		public void onVideoDisplay(UserInfo user);

		public void onVideoUndisplay(long userId);

		public void onVideoSyncDisplay(boolean isBroadcast, long[] userIds);

		public void onVideoCameraAvailiable(boolean available);

		public void onVideoCameraOpened();

		public void onVideoCameraClosed();

		public int getNumberOfCameras();

		public String getDeviceName(int index);

		/**
		 * video data for user render to display
		 * 
		 * @param userId
		 *                user id
		 * @param width
		 *                video frame width
		 * @param height
		 *                video frame height
		 * @param format
		 *                frame format
		 * @param rotation
		 *                frame rotation
		 * @param datas
		 *                video data buffer
		 * @param size
		 *                video data length
		 */
		public void onVideoData4Render(long userId, int width, int height,
				int format,
				float rotation, byte[] datas, int size);

		public boolean startCaptureVideo(long clientVideoType, String args,
				int width, int height,
				int fps);

		public boolean stopCaptureVideo();

	}

	/**
	 * vote event
	 */
	public interface IVoteEvent {
		public void OnVoteJoinConfirm(boolean success);

		public void OnVoteAdd(VoteGroup vote_info, long votingId);

		public void OnVotePublish(VoteGroup vote_info, long votingId);

		public void OnVotePublishResult(VoteGroup vote_info, long votingId);

		public void OnVoteDeadline(VoteGroup vote_info, long votingId);

		public void OnVoteDel(VoteGroup vote_info, long votingId);

		public void OnVoteSubmit(VoteGroup vote_info, long userId);

		public void OnVotePostUrl(String url, long userId);

		/**
		 * on card publish
		 *
		 * @param card    card info
		 */
		void onCardPublish(Card card);

		/**
		 * on card submit
		 *
		 * @param cardId  card id
		 * @param answers answers
		 */
		void onCardSubmit(long cardId, int[] answers);

		/**
		 * on card result publish
		 *
		 * @param cardId       card id
		 * @param answerResult answer result
		 */
		void onCardResultPublish(int cardId, int total, int[] answerResult, int[] subs);

		/**
		 * card end
		 */
		void onCardEnd();
	}

	public interface ILodEvent {
		public void onLodJoinConfirm(boolean success);

		public void onLodResourceAdd(LiveodItem res);

		public void onLodResourceRemove(String oid);

		public void onLodStart(LiveodItem res);

		public void onLodPlaying(LiveodItem res);

		public void onLodSkip(LiveodItem res);

		public void onLodPause(LiveodItem res);

		public void onLodStop(LiveodItem res);

		public void onLodFailed(String id);
	}

	public interface IDocEvent {
		public void onDocJoinConfirm(boolean success);

		public void onDocOpened(PduDoc doc);

		public void onDocClosed(int docid);

		public void onDocGotoPage(int docid, int page, int step);

		public void onDocGotoAnimation(int docid, int page, int step);

		public void onDocPageReady(int docid, PduPage page, byte[] image_data);

		public void onDocReceiveAnno(int docid, int page, AbsAnno anno);

		public void onDocRemoveAnno(int docid, int page, long id);

		public void onDocSavedOnServer(int docid, boolean success,
				boolean isNewPath);
	}

	public interface IFtEvent {
		public void onFtJoinConfirm(boolean success);

		public void onFtNewFile(FtFile ft_file);

		public void onFtRemoveFile(int id);

		public void onFtFileDownloadBegin(int task_id);

		public void onFtFileDownload(int offset, int length, int total,
				byte[] data);

		public void onFtFileDownloadEnd(int task_id, boolean canceled);

		public void onFtFileUploadBegin(int task_id);

		public void onFtFileUploadEnd(int task_id, boolean canceled);

		public int onFtFileUploadGetData(String path, int length, byte[] buf);

		public void onFtFileUpload(int totalsize, int offset);

		public void onSettingUpdate(short id, int value);
	}

	/**
	 * question and answer states
	 */
	public interface IQAState {
		/**
		 * Codes run 0 to 8 without gaps. IQaEvent extends this interface, so its implementations
		 * can use the codes without a prefix.
		 */
		public static final int QA_STATE_QUESTION = 0;
		public static final int QA_STATE_ANSWER = 1;
		public static final int QA_STATE_PUBLISH = 2;
		public static final int QA_STATE_CANCEL_PUBLISH = 3;
		public static final int QA_STATE_PUSH = 4;
		public static final int QA_STATE_ASSIGN = 5;
		public static final int QA_STATE_VOICE_REPLY = 6;
		public static final int QA_STATE_VOICE_REPLYING = 7;
		public static final int QA_STATE_TEXT_REPLYING = 8;
	}

	/**
	 * QaListener
	 */
	public interface IQaEvent extends IQAState {
		/**
		 * Reports an int type, where the other modules' join confirmations report a boolean.
		 */
		public void onQaJoinConfirm(int type);

		public void OnQaQuestion(QaQuestion qaInfo, int state);

		public void OnQaSettingUpdate(boolean isReplyByVoice,
				boolean isAnonymousEnable, boolean isPublic);
	}

	public interface IAsEvent {
		/**
		 * join result event
		 * 
		 * @param success
		 *                {@code true} join confirm
		 *                <p>
		 *                {@code false} join denied with some reason
		 */
		public void onAsJoinConfirm(boolean success);

		public void onAsBegin(long userId);

		public void onAsEnd();

		public void onAsData(byte[] buffer, int offset, int length);

		public void onAsPushModeBegin(long userId);

		public void onAsPushModeForceKey(long userId);

		public void onAsPushModeEnd(long userId);

		public boolean isAsPlaying();

		public boolean isSelfAsPlaying();
	}
	
	public interface ITipInfoEvent {
		public void onTipComingNotify(TipInfo tipInfo, int status);
		public void onTipQueryTotalAmount(int code, int amount);
		public void onTipQueryTopList(int code, TipInfo [] tipList);
	}
	
	public interface IHongbaoEvent {
		public void onHongbaoCreate(int code, String hongbaoId);
		public void onHongbaoComingNotify(HongbaoInfo hb);
		public void onHongbaoGrabHongbao(int code, String hongbaoId, int amount);
		public void onHongbaoGrabbedNotify(String hongbaoId, GrabInfo grabInfo, int amount);
		public void onHongbaoQuerySelfGrabList(UserGrabInfo [] grabList);
		public void onHongbaoQueryHongbaoGrabList(String hongbaoId, GrabInfo [] grabList);
		public void onHongbaoQueryHongbaoList(HongbaoInfo[] hongbaoList);
		/**
		 * code is a boolean here, while onHongbaoCreate and onHongbaoGrabHongbao report an int
		 * code.
		 */
		public void onHongbaoQueryBalance(boolean code, int balance);
	}

	/**
	 * RoomListener
	 */
	public interface IRoomEvent {
		/**
		 * ASKER, ROSTRUM, ROSTRUM_DOWN and ASKER_DOWN are the distinct single bits 2, 1, 4 and 8,
		 * so a mask test separates them. For example, 1 | 8 = 9 holds ROSTRUM and ASKER_DOWN.
		 */
		public static final int SELF_ACTION_ASKER = 2;
		public static final int SELF_ACTION_ASKER_DOWN = 8;
		public static final int SELF_ACTION_ROSTRUM = 1;
		public static final int SELF_ACTION_ROSTRUM_DOWN = 4;
		/**
		 * Shares the value 1 with SELF_ACTION_ROSTRUM, so a check against this number matches both
		 * actions. The number alone cannot tell them apart.
		 */
		public static final int SELF_ACTION_VIDEO_UP = 1;

		public void OnInit(boolean result);

		public void OnLottery(byte state, String info);

		public void OnNetworkBandwidth(int sendBandwidth, int receiveBandwidth);

		public void OnNetworkReport(byte level);

		public void OnRoomBroadcastMsg(String msg);

		public void OnRoomData(String data, long userId);

		public void OnRoomHanddown(long userId);

		public void OnRoomHandup(long userId, String userName);

		public void OnRoomJoin(int result, long userId, boolean isReconnect);

		public void OnRoomLeave(int reason);

		public void OnRoomLock(boolean isLocked);

		public void OnRoomPhoneCallingStatus(String phone, int status, int errorCode);

		public void OnRoomPhoneServiceStatus(boolean available);

		public void OnRoomPublish(State state);

		public void OnRoomPushUserList2WebChange(boolean enable);

		public void OnRoomPushUserQuantity2WebChange(boolean enable);

		public void OnRoomReconnecting();

		public void OnRoomRecord(State state);

		public void OnRoomRollcall(int timeout);

		public void OnRoomRollcallAck(long userId);

		public void OnRoomSendLog();

		public void OnRoomUserJoin(UserInfo user);

		public void OnRoomUserLeave(long userId);

		public void OnRoomUserUpdate(UserInfo user, int flag);

		public void OnRoomWebLayoutChange(int layout);

		public int OnSettingQuery(String key, int defaultValue);

		public String OnSettingQuery(String key);

		public boolean OnSettingSet(String key, int value);

		public boolean OnSettingSet(String key, String value);

		public void OnUpgradeNotify(String url);

		public interface AppPlatform {
			public static final String APP_PHONE = "phone";
			public static final String APP_TABLET = "tablet";
		}

		/**
		 * JR_OK is 0 and every other code is an error. Error codes are both positive (1 to 8) and
		 * negative (-1, -2), so test for equality with JR_OK rather than for a sign.
		 */
		public interface JoinResult {
			public static final int JR_ERROR = 1;
			public static final int JR_ERROR_CODEC = 5;
			public static final int JR_ERROR_GETPARAM = -1;
			public static final int JR_ERROR_HOST = 3;
			public static final int JR_ERROR_IP_DENY = 7;
			public static final int JR_ERROR_LIB_DISABLE = -2;
			public static final int JR_ERROR_LICENSE = 4;
			public static final int JR_ERROR_LOCKED = 2;
			public static final int JR_ERROR_TIMESUP = 6;
			public static final int JR_ERROR_TOO_EARLY = 8;
			public static final int JR_OK = 0;
		}

		/**
		 * Reasons run 0 to 4 with no gaps; only LR_NORMAL is 0.
		 */
		public interface LeaveReason {
			public static final int LR_CLOSED = 3;
			public static final int LR_EJECTED = 1;
			public static final int LR_EJECTED_IP_DENY = 4;
			public static final int LR_NORMAL = 0;
			public static final int LR_TIMESUP = 2;
		}

		/**
		 * Each constant carries its number explicitly and getValue() returns it. Reordering the
		 * constants therefore leaves the numbers unchanged, whereas ordinal() would shift.
		 */
		public enum ModuleType {
			MODULE_CHAT(0),
			MODULE_AUDIO(1),
			MODULE_VIDEO(2),
			MODULE_DOC(3),
			MODULE_VOTE(4),
			MODULE_LOD(5),
			MODULE_AS(6);

			private int value;

			// refers to the hotfix Hack class without running it
			static {
				if (Boolean.FALSE) {
					System.out.println(Hack.class);
				}
			}

			ModuleType(int value) {
				this.value = value;
			}

			public int getValue() {
				return value;
			}
		}

		/**
		 * These are plain codes 0 to 4, not bit flags. UF_STATUS is 3, which also equals UF_ROLE |
		 * UF_PRI, so a mask test would mistake one for the other; compare a flag with ==.
		 */
		public interface UserUpdateFlag {
			public static final int UF_ALL = 0;
			public static final int UF_ORDER = 4;
			public static final int UF_PRI = 2;
			public static final int UF_ROLE = 1;
			public static final int UF_STATUS = 3;
		}
	}

	/**
	 * Declaration order is not numeric order: MAX_VIDEO is 1, MAX_DOC is 2 and MAJOR_VIDEO is 3.
	 * Use the names, not their position.
	 */
	public interface IWebLayout {
		public static final int WEB_LAYOUT_MAJOR_DOC = 0;
		public static final int WEB_LAYOUT_MAJOR_VIDEO = 3;
		public static final int WEB_LAYOUT_MAX_DOC = 2;
		public static final int WEB_LAYOUT_MAX_VIDEO = 1;
	}

	public static enum DATA_TYPE {
		DOC_TYPE, LOD_TYPE, VOTE_TYPE, FT_TYPE;

		// refers to the hotfix Hack class without running it
		static {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
	}

	public static enum LAYOUT_TYPE {
		LAYOUT_ALL, LAYOUT_VIDEO, LAYOUT_SINGLE;

		// refers to the hotfix Hack class without running it
		static {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
	}

}
