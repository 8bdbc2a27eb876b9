/*
 * Bridges Java callers to a native real-time session library through about a hundred paired
 * methods: each public method wraps a call to a native method of the same name in an IGSTask,
 * hands it to addTask, and later reports the native result through an OnTaskRet callback. The
 * public method's own boolean only says whether addTask accepted the task; it never says whether
 * the native call succeeded. One static handle, cRoutine, is set by the creation task and cleared
 * by the release task. A counter of accepted but unfinished creations lets join and release tell
 * "nothing exists" apart from "not created yet". Event setters, user-info lookups and a few
 * queries are declared native and public, and they run directly on the caller's thread without
 * going through addTask.
 */
package com.gensee.routine;

import com.gensee.common.GenseeConfig;
import com.gensee.heartbeat.GSWork;
import com.gensee.heartbeat.IHeartBeat;
import com.gensee.pdu.AbsAnno;
import com.gensee.pdu.PduDoc;
import com.gensee.taskret.AbsTaskRet;
import com.gensee.taskret.IGSTask;
import com.gensee.taskret.OnTaskRet;
import com.gensee.utils.GenseeLog;
import com.gensee.videoparam.VideoParam;
import com.gensee.vote.VoteGroup;
import com.nd.sdp.imapp.fix.Hack;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * addTask and the heart-beat start used below are inherited from GSWork. Inside every anonymous
 * IGSTask, an unqualified call such as join() or leave(isClose) binds to this class's native
 * method with the matching parameter list. That works only while IGSTask declares no method of the
 * same name, because such a method would hide the outer ones.
 */
public class Routine extends GSWork implements IRoutine {

	protected final static String TAG = "Routine";

	public Routine() {
	}

	/**
	 * A static field, so every Routine instance shares the one native handle. Zero means "no
	 * handle", and every guard in this class tests it against 0. It is volatile so that the value
	 * written inside a creation or release task can be seen by the caller-thread checks in join,
	 * leave and routineRelease.
	 */
	private static volatile long cRoutine = 0L;

	/**
	 * Number of createRTRoutine tasks queued whose handle has not been set yet.
	 */
	private static final AtomicInteger pendingCreates = new AtomicInteger();

	/**
	 * Set only when every library in loadLibrarys loaded without throwing. It stays false after
	 * any failure, so a later call to loadLibrarys tries the whole list again.
	 */
	private static boolean isLibLoaded = false;

	/**
	 * Per-instance options that are applied at most once, inside the creation task, and only if
	 * the field is non-null when that task reads it. routineRelease clears the field.
	 */
	private ExtraInitParam extraInitParam;

	// Native libraries are loaded once, when the class is initialized
	static {
		// Failures are caught inside loadLibrarys, so class initialization still completes. In
		// that case the native methods stay unbound, and the first call to one of them fails with
		// the usual UnsatisfiedLinkError.
		loadLibrarys();
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * Creates the native handle inside a task. The counter is raised before the task is handed
	 * over, which lets a join or release issued immediately afterwards see that a creation is on
	 * its way even if the task has not started yet.
	 */
	@Override
	public boolean createRTRoutine(final String logFileName,
			final OnTaskRet taskRet) {
		pendingCreates.incrementAndGet();
		boolean ret = addTask(new IGSTask() {

			@Override
			public int doTask() {
				// The document-data flag is read each time this task runs, and setSwfdocOff is
				// called before the handle is created rather than after.
				if (GenseeConfig.isDocDataPng) {
					setSwfdocOff();
				}
				GenseeLog.d(TAG, "createRTRoutine start");
				// The native creator returns the handle, or 0 on failure. Zero leaves the class in
				// the same "no handle" state as before creation, so a later join then reports
				// false through its synchronous path.
				cRoutine = createRTRoutine(logFileName);
				GenseeLog.d(TAG, "createRTRoutine routine = " + cRoutine);
				// The counter is lowered only after cRoutine has been written. Because of that
				// order, a caller can never see both the counter and the handle at zero while a
				// creation is still in progress. If the order were swapped, a join arriving in
				// that gap would wrongly report failure without queuing anything.
				pendingCreates.decrementAndGet();
				// Reads the field once into a local, so the null test and the nine getter calls
				// all use the same object even if setExtraInitParam or routineRelease changes the
				// field at the same moment.
				ExtraInitParam param = extraInitParam;
				// Extra options go straight to the new handle. They are skipped when creation
				// failed (handle 0) or when no options were set before this point.
				if (null != param && 0 != cRoutine) {
					setExtraInitParam(cRoutine,
							param.isEnablePhoneSupport(),
							param.isAutoRecordOnServer(),
							param.getVideoMaxWidth(), param.getVideoMaxHeight(),
							param.getVideoMaxFps(), param.isVideoAutoFps(),
							param.getFileshareMaxFileQuantity(),
							param.getFileshareMaxSizePerFile());
				}

				if (null != taskRet) {
					// Success means a non-zero handle, and the code argument is always 0. For
					// example, a handle of 0 gives onTaskRet(false, 0, "createRTRoutine").
					taskRet.onTaskRet(0 != cRoutine, 0, "createRTRoutine");
				}

				// Returns 3, where ordinary tasks return 0 and the release task returns 4. The
				// value goes back to whatever runs doTask, so keep it unchanged.
				return 3;
			}
		});
		// The heart beat starts only when addTask accepted the task. On rejection the earlier
		// increment is undone; otherwise the counter would stay above zero (for example 0 to 1 and
		// never back), and every later join or release would queue a task instead of answering at
		// once.
		if (ret) {
			startHeartBeat();
		} else {
			pendingCreates.decrementAndGet();
		}
		return ret;
	}

	/**
	 * Installs the native heart-beat callback before calling the inherited start, so the callback
	 * is already in place when the parent begins beating. Each beat calls the native heartBeat,
	 * and nothing here checks cRoutine first.
	 */
	@Override
	public void startHeartBeat() {
		setCastHBeat(new IHeartBeat.INativeHeartBeat() {

			@Override
			public void nativeHeartBeat() {
				heartBeat();
			}
		});
		super.startHeartBeat();
	}

	@Override
	public boolean routineRelease(final OnTaskRet taskRet) {
		// The options are cleared before the early return. As a result, a creation that is still
		// pending when release is called finds a null field at its own read and skips
		// setExtraInitParam.
		extraInitParam = null;
		boolean ret = true;

		// With no handle and no creation pending, success is reported on the caller's thread,
		// synchronously, and nothing is queued.
		if (0 == pendingCreates.get() && 0 == cRoutine) {
			GenseeLog.w("Routine routineRelease cRoutine is 0");
			if (null != taskRet) {
				taskRet.onTaskRet(true, 0, "routineRelease");
			}
			return ret;
		}

		// Used when a handle exists or a creation is pending. The task reads cRoutine again when
		// it runs instead of relying on the value seen here.
		ret = addTask(new IGSTask() {

			@Override
			public int doTask() {
				if (0 != cRoutine) {
					GenseeLog.d(TAG, "routineRelease release...");
					// Native release is called only when a handle is present. The handle is zeroed
					// afterwards either way, and the callback always reports true.
					routineRelease();
					GenseeLog.d(TAG, "routineRelease end...");
				} else {
					GenseeLog.w("Routine routineRelease cRoutine is 0");
				}
				cRoutine = 0;
				if (null != taskRet) {
					taskRet.onTaskRet(true, 0, "routineRelease");
				}

				// Returns 4, unlike the 0 used by most tasks and the 3 used by creation. Keep the
				// value as it is.
				return 4;
			}
		});
		return ret;
	}

	/**
	 * Runs native init with the launch code and passes the boolean result, with code 0. No handle
	 * check is made here or in the two other init variants, so the native side decides what
	 * happens without a handle.
	 */
	@Override
	public boolean init(final String launchCode, final OnTaskRet taskRet) {
		final boolean ret = addTask(new IGSTask() {

			@Override
			public int doTask() {
				boolean success = init(launchCode);
				if (null != taskRet) {
					taskRet.onTaskRet(success, 0, "init");
				}

				return 0;
			}
		});

		return ret;
	}

	/**
	 * Same flow as init, but the native side receives a single ini string.
	 */
	@Override
	public boolean initWithParam(final String ini, final OnTaskRet taskRet) {
		final boolean ret = addTask(new IGSTask() {

			@Override
			public int doTask() {
				boolean success = initWithParam(ini);
				if (null != taskRet) {
					taskRet.onTaskRet(success, 0, "initWithParam");
				}

				return 0;
			}
		});

		return ret;
	}

	/**
	 * Passes the four web-API arguments unchanged to the native initializer, and the callback
	 * carries its boolean with code 0.
	 */
	@Override
	public boolean initWithWebApi(final String webApiUrl, final long siteId, final String confId, final long userId,
			final OnTaskRet taskRet) {
		final boolean ret = addTask(new IGSTask() {

			@Override
			public int doTask() {
				boolean success = initWithWebApi(webApiUrl, siteId, confId, userId);
				if (null != taskRet) {
					taskRet.onTaskRet(success, 0, "initWithWebApi");
				}

				return 0;
			}
		});

		return ret;
	}

	/**
	 * Only stores the object. It takes effect only if it is set before the creation task reaches
	 * its read of the field. A value set after that point is never passed to the existing handle
	 * by anything in this class.
	 */
	@Override
	public void setExtraInitParam(ExtraInitParam extraInitParam) {
		this.extraInitParam = extraInitParam;
	}

	@Override
	public boolean join(final OnTaskRet taskRet) {
		boolean ret = true;

		// With no handle and no creation pending, failure is reported synchronously through the
		// callback, yet the method still returns true, because nothing needed queuing.
		if (0 == pendingCreates.get() && 0 == cRoutine) {
			GenseeLog.w("Routine join cRoutine is 0");
			if (null != taskRet) {
				taskRet.onTaskRet(false, 0, "join");
			}
			return ret;
		}

		// The outer ret is replaced by addTask's result, so the method returns whether the task
		// was accepted. The task declares its own local ret, which carries the native join outcome
		// into the callback.
		ret = addTask(new IGSTask() {

			@Override
			public int doTask() {
				boolean ret = false;
				// Checked again when the task runs, because a creation counted as pending when
				// join was called may have produced a 0 handle. In that case the callback receives
				// false and native join is not called.
				if (0 != cRoutine) {
					GenseeLog.d(TAG, "join join...");
					ret = join();
				} else {
					GenseeLog.w("Routine join routine  is 0");
				}

				if (null != taskRet) {
					taskRet.onTaskRet(ret, 0, "join");
				}

				return 0;
			}
		});

		return ret;
	}

	/**
	 * Unlike join and release, this tests only the handle and ignores pending creations. A leave
	 * issued while a creation is still pending therefore reports false at once and returns true,
	 * and no task is queued.
	 */
	@Override
	public boolean leave(final boolean isClose, final OnTaskRet taskRet) {
		boolean ret = true;

		if (0 == cRoutine) {
			GenseeLog.w("Routine leave cRoutine is 0");
			if (null != taskRet) {
				taskRet.onTaskRet(false, 0, "leave");
			}
			return ret;
		}

		ret = addTask(new IGSTask() {

			@Override
			public int doTask() {

				boolean ret = true;
				GenseeLog.d(TAG, "leave leave...");
				// isClose is passed unchanged to the native leave. The task does not check the
				// handle again, unlike join's task.
				ret = leave(isClose);
				if (null != taskRet) {
					taskRet.onTaskRet(ret, 0, "leave");
				}

				return 0;
			}
		});

		return ret;
	}

	/**
	 * Passes the native value as the callback's code and treats only a positive value as success.
	 * For example, 120 gives onTaskRet(true, 120, ...), while 0 or -1 gives false with that same
	 * number.
	 */
	@Override
	public boolean roomPublishTime(final OnTaskRet taskRet) {
		boolean ret = addTask(new IGSTask() {

			@Override
			public int doTask() {
				int time = roomPublishTime();
				if (null != taskRet) {
					taskRet.onTaskRet(time > 0, time, "roomPublishTime");
				}

				return 0;
			}
		});

		return ret;
	}

	/**
	 * From here on most room, audio and media methods follow one pattern: the arguments are
	 * captured as final locals, the native call of the same name runs inside doTask, and its
	 * boolean is reported with code 0 under the method's own name as the label.
	 */
	@Override
	public boolean roomLock(final boolean lock, final OnTaskRet taskRet) {
		boolean ret = addTask(new IGSTask() {

			@Override
			public int doTask() {
				boolean result = roomLock(lock);
				if (null != taskRet) {
					taskRet.onTaskRet(result, 0, "roomLock");
				}

				return 0;
			}
		});

		return ret;
	}

	/**
	 * The byte state is passed to the native call unchanged; its values are not checked here.
	 * roomRecord below handles its byte the same way.
	 */
	@Override
	public boolean roomPublish(final byte state, final OnTaskRet taskRet) {
		boolean ret = addTask(new IGSTask() {

			@Override
			public int doTask() {
				boolean result = roomPublish(state);
				if (null != taskRet) {
					taskRet.onTaskRet(result, 0, "roomPublish");
				}

				return 0;
			}
		});

		return ret;
	}

	@Override
	public boolean roomRecord(final byte state, final OnTaskRet taskRet) {
		boolean ret = addTask(new IGSTask() {

			@Override
			public int doTask() {
				boolean result = roomRecord(state);
				if (null != taskRet) {
					taskRet.onTaskRet(result, 0, "roomRecord");
				}

				return 0;
			}
		});

		return ret;
	}

	/**
	 * The key and value are passed to the native side together; a null key is not filtered out
	 * here.
	 */
	@Override
	public boolean roomSetData(final String key, final long value, final OnTaskRet taskRet) {
		boolean ret = addTask(new IGSTask() {

			@Override
			public int doTask() {
				boolean result = roomSetData(key, value);
				if (null != taskRet) {
					taskRet.onTaskRet(result, 0, "roomSetData");
				}
				return 0;
			}
		});
		return ret;
	}

	/**
	 * The four user-audio and user-video open and close wrappers differ only in which native call
	 * they make with the userId.
	 */
	@Override
	public boolean roomOpenUserAudio(final long userId, final OnTaskRet taskRet) {
		boolean ret = addTask(new IGSTask() {

			@Override
			public int doTask() {
				boolean result = roomOpenUserAudio(userId);
				if (null != taskRet) {
					taskRet.onTaskRet(result, 0, "roomOpenUserAudio");
				}

				return 0;
			}
		});

		return ret;
	}

	@Override
	public boolean roomCloseUserAudio(final long userId, final OnTaskRet taskRet) {
		boolean ret = addTask(new IGSTask() {

			@Override
			public int doTask() {
				boolean result = roomCloseUserAudio(userId);
				if (null != taskRet) {
					taskRet.onTaskRet(result, 0, "roomCloseUserAudio");
				}

				return 0;
			}
		});

		return ret;
	}

	@Override
	public boolean roomOpenUserVideo(final long userId, final OnTaskRet taskRet) {
		boolean ret = addTask(new IGSTask() {

			@Override
			public int doTask() {
				boolean result = roomOpenUserVideo(userId);
				if (null != taskRet) {
					taskRet.onTaskRet(result, 0, "roomOpenUserVideo");
				}

				return 0;
			}
		});

		return ret;
	}

	@Override
	public boolean roomCloseUserVideo(final long userId, final OnTaskRet taskRet) {
		boolean ret = addTask(new IGSTask() {

			@Override
			public int doTask() {
				boolean result = roomCloseUserVideo(userId);
				if (null != taskRet) {
					taskRet.onTaskRet(result, 0, "roomCloseUserVideo");
				}

				return 0;
			}
		});

		return ret;
	}

	/**
	 * The microphone and speaker open and close wrappers take no arguments, and only the callback
	 * shows the native outcome.
	 */
	@Override
	public boolean audioCloseMic(final OnTaskRet taskRet) {
		boolean ret = addTask(new IGSTask() {

			@Override
			public int doTask() {
				boolean result = audioCloseMic();
				if (null != taskRet) {
					taskRet.onTaskRet(result, 0, "audioCloseMic");
				}

				return 0;
			}
		});

		return ret;
	}

	@Override
	public boolean audioOpenMic(final OnTaskRet taskRet) {
		boolean ret = addTask(new IGSTask() {

			@Override
			public int doTask() {
				boolean result = audioOpenMic();
				if (null != taskRet) {
					taskRet.onTaskRet(result, 0, "audioOpenMic");
				}

				return 0;
			}
		});

		return ret;
	}

	@Override
	public boolean audioCloseSpeaker(final OnTaskRet taskRet) {
		boolean ret = addTask(new IGSTask() {

			@Override
			public int doTask() {
				boolean result = audioCloseSpeaker();
				if (null != taskRet) {
					taskRet.onTaskRet(result, 0, "audioCloseSpeaker");
				}

				return 0;
			}
		});

		return ret;
	}

	@Override
	public boolean audioOpenSpeaker(final OnTaskRet taskRet) {
		boolean ret = addTask(new IGSTask() {

			@Override
			public int doTask() {
				boolean result = audioOpenSpeaker();
				if (null != taskRet) {
					taskRet.onTaskRet(result, 0, "audioOpenSpeaker");
				}

				return 0;
			}
		});

		return ret;
	}

	/**
	 * The mute boolean decides the state directly; there is no toggle logic on the Java side.
	 */
	@Override
	public boolean audioMuteMic(final boolean mute, final OnTaskRet taskRet) {
		boolean ret = addTask(new IGSTask() {

			@Override
			public int doTask() {
				boolean result = audioMuteMic(mute);
				if (null != taskRet) {
					taskRet.onTaskRet(result, 0, "audioMuteMic");
				}

				return 0;
			}
		});

		return ret;
	}

	/**
	 * Calls the protected native setVadFlag, so the public name and the native name differ here.
	 */
	@Override
	public boolean audioSetVadFlag(final boolean vadflag,
			final OnTaskRet taskRet) {
		boolean ret = addTask(new IGSTask() {

			@Override
			public int doTask() {
				boolean result = setVadFlag(vadflag);
				if (null != taskRet) {
					taskRet.onTaskRet(result, 0, "audioSetVadFlag");
				}

				return 0;
			}
		});

		return ret;
	}

	/**
	 * The flag itself is reported in the success position. A flag that is switched off therefore
	 * looks like failure, for example onTaskRet(false, 0, "audioGetVadFlag"), even though the call
	 * itself worked.
	 */
	@Override
	public boolean audioGetVadFlag(final OnTaskRet taskRet) {
		boolean ret = addTask(new IGSTask() {

			@Override
			public int doTask() {
				boolean result = getVadFlag();
				if (null != taskRet) {
					taskRet.onTaskRet(result, 0, "audioGetVadFlag");
				}

				return 0;
			}
		});

		return ret;
	}

	@Override
	public boolean roomSetUserTopmost(final long userId, final boolean top,
			final OnTaskRet taskRet) {
		boolean ret = addTask(new IGSTask() {

			@Override
			public int doTask() {
				boolean result = roomSetUserTopmost(userId, top);
				if (null != taskRet) {
					taskRet.onTaskRet(result, 0, "roomSetUserTopmost");
				}

				return 0;
			}
		});

		return ret;
	}

	/**
	 * isForbidIp is passed together with the userId in a single native call.
	 */
	@Override
	public boolean roomEjectUser(final long userId, final boolean isForbidIp,
			final OnTaskRet taskRet) {
		boolean ret = addTask(new IGSTask() {

			@Override
			public int doTask() {
				boolean result = roomEjectUser(userId, isForbidIp);
				if (null != taskRet) {
					taskRet.onTaskRet(result, 0, "roomEjectUser");
				}

				return 0;
			}
		});

		return ret;
	}

	@Override
	public boolean roomUpgradeUserClient(final long userId,
			final OnTaskRet taskRet) {
		boolean ret = addTask(new IGSTask() {

			@Override
			public int doTask() {
				boolean result = roomUpgradeUserClient(userId);
				if (null != taskRet) {
					taskRet.onTaskRet(result, 0, "roomUpgradeUserClient");
				}

				return 0;
			}
		});

		return ret;
	}

	/**
	 * cancel chooses between inviting and withdrawing the invitation on the native side; this
	 * wrapper only forwards it.
	 */
	@Override
	public boolean roomInvateUserAudio(final long userId, final boolean cancel,
			final OnTaskRet taskRet) {
		boolean ret = addTask(new IGSTask() {

			@Override
			public int doTask() {

				boolean result = roomInvateUserAudio(userId, cancel);
				if (null != taskRet) {
					taskRet.onTaskRet(result, 0, "roomInvateUserAudio");
				}

				return 0;
			}
		});

		return ret;
	}

	@Override
	public boolean roomHandup(final String data, final OnTaskRet taskRet) {
		boolean ret = addTask(new IGSTask() {

			@Override
			public int doTask() {

				boolean result = roomHandup(data);
				if (null != taskRet) {
					taskRet.onTaskRet(result, 0, "roomHandup");
				}

				return 0;
			}
		});

		return ret;
	}

	/**
	 * allUser is forwarded as is; the Java side picks no particular user.
	 */
	@Override
	public boolean roomHanddown(final boolean allUser, final OnTaskRet taskRet) {

		boolean ret = addTask(new IGSTask() {

			@Override
			public int doTask() {
				boolean result = roomHanddown(allUser);
				if (null != taskRet) {
					taskRet.onTaskRet(result, 0, "roomHanddown");
				}
				return 0;
			}
		});

		return ret;
	}

	/**
	 * The duration int is forwarded without a range check.
	 */
	@Override
	public boolean roomRollcall(final int duration, final OnTaskRet taskRet) {
		boolean ret = addTask(new IGSTask() {

			@Override
			public int doTask() {
				boolean result = roomRollcall(duration);
				if (null != taskRet) {
					taskRet.onTaskRet(result, 0, "roomRollcall");
				}

				return 0;
			}
		});

		return ret;
	}

	@Override
	public boolean roomRollcallAck(final OnTaskRet taskRet) {
		boolean ret = addTask(new IGSTask() {

			@Override
			public int doTask() {
				boolean result = roomRollcallAck();
				if (null != taskRet) {
					taskRet.onTaskRet(result, 0, "roomRollcallAck");
				}

				return 0;
			}
		});

		return ret;
	}

	@Override
	public boolean roomSaveRollcallResult(final OnTaskRet taskRet) {
		boolean ret = addTask(new IGSTask() {

			@Override
			public int doTask() {
				boolean result = roomSaveRollcallResult();
				if (null != taskRet) {
					taskRet.onTaskRet(result, 0, "roomSaveRollcallResult");
				}
				return 0;
			}
		});

		return ret;
	}

	/**
	 * The new name and the user data reach the native call together; null strings are not filtered
	 * out here.
	 */
	@Override
	public boolean roomRename(final long userId, final String newName,
			final String userData, final OnTaskRet taskRet) {
		boolean ret = addTask(new IGSTask() {

			@Override
			public int doTask() {
				boolean result = roomRename(userId, newName, userData);
				if (null != taskRet) {
					taskRet.onTaskRet(result, 0, "roomRename");
				}

				return 0;
			}
		});

		return ret;
	}

	@Override
	public boolean roomReleaseToken(final OnTaskRet taskRet) {
		boolean ret = addTask(new IGSTask() {

			@Override
			public int doTask() {
				boolean result = roomReleaseToken();
				if (null != taskRet) {
					taskRet.onTaskRet(result, 0, "roomReleaseToken");
				}

				return 0;
			}
		});

		return ret;
	}

	@Override
	public boolean roomGrantHost(final long userId,
			final OnTaskRet taskRet) {
		boolean ret = addTask(new IGSTask() {

			@Override
			public int doTask() {
				boolean result = roomGrantHost(userId);
				if (null != taskRet) {
					taskRet.onTaskRet(result, 0, "roomGrantHost");
				}
				return 0;
			}
		});

		return ret;
	}

	@Override
	public boolean roomGrantPresentor(final long userId,
			final OnTaskRet taskRet) {
		boolean ret = addTask(new IGSTask() {

			@Override
			public int doTask() {
				boolean result = roomGrantPresentor(userId);
				if (null != taskRet) {
					taskRet.onTaskRet(result, 0, "roomGrantPresentor");
				}

				return 0;

			}
		});

		return ret;
	}

	/**
	 * The callback label starts with a capital R ("RoomSetWebLayout"), unlike the method name.
	 * Code that matches on labels has to use this exact spelling, and the next two wrappers are
	 * spelled the same way.
	 */
	@Override
	public boolean roomSetWebLayout(final int webLayout,
			final OnTaskRet taskRet) {
		boolean ret = addTask(new IGSTask() {

			@Override
			public int doTask() {
				boolean result = roomSetWebLayout(webLayout);
				if (null != taskRet) {
					taskRet.onTaskRet(result, 0, "RoomSetWebLayout");
				}

				return 0;
			}
		});

		return ret;
	}

	@Override
	public boolean roomSetFakeUserBaseQuantity(final int dwQuantity,final OnTaskRet taskRet) {
		boolean ret = addTask(new IGSTask() {

			@Override
			public int doTask() {
				boolean result = roomSetFakeUserBaseQuantity(dwQuantity);
				if (null != taskRet) {
					taskRet.onTaskRet(result, 0, "RoomSetFakeUserBaseQuantity");
				}

				return 0;
			}
		});

		return ret;
	}
	/**
	 * Always reports success and passes the native count as the code. For example, a count of 50
	 * gives onTaskRet(true, 50, "RoomGetFakeUserBaseQuantity").
	 */
	@Override
	public boolean roomGetFakeUserBaseQuantity(final OnTaskRet taskRet) {
		boolean ret = addTask(new IGSTask() {


			@Override
			public int doTask() {
				int size = roomGetFakeUserBaseQuantity();
				if (null != taskRet) {
					taskRet.onTaskRet(true, size, "RoomGetFakeUserBaseQuantity");
				}

				return 0;
			}
		});

		return ret;
	}

	/**
	 * The push flag and the user-list push flag below each go to their own native setter.
	 */
	@Override
	public boolean roomPushUserQuantity2Web(final boolean bPush,final OnTaskRet taskRet) {
		boolean ret = addTask(new IGSTask() {


			@Override
			public int doTask() {
				boolean result = roomPushUserQuantity2Web(bPush);
				if (null != taskRet) {
					taskRet.onTaskRet(result, 0, "roomPushUserQuantity2Web");
				}

				return 0;
			}
		});


		return ret;
	}

	@Override
	public boolean roomPushUserList2Web(final boolean bPush,final OnTaskRet taskRet) {
		boolean ret = addTask(new IGSTask() {


			@Override
			public int doTask() {
				boolean result = roomPushUserList2Web(bPush);
				if (null != taskRet) {
					taskRet.onTaskRet(result, 0, "roomPushUserList2Web");
				}

				return 0;
			}
		});


		return ret;
	}

	/**
	 * This wrapper checks the handle at run time. With no handle the callback receives false and
	 * the native call is skipped. roomCallPhone below does the same, while roomCancelCalling does
	 * not check.
	 */
	@Override
	public boolean roomNotifyBroadcastMsg(final String msg, final boolean bBuffer, final OnTaskRet taskRet) {
		boolean ret = addTask(new IGSTask() {

			@Override
			public int doTask() {
				boolean result = false;
				if (0 != cRoutine) {
					result = roomNotifyBroadcastMsg(msg, bBuffer);
				}

				if (null != taskRet) {
					taskRet.onTaskRet(result, 0, "roomNotifyBroadcastMsg");
				}

				return 0;
			}
		});

		return ret;
	}

	@Override
	public boolean roomCallPhone(final String phoneNumber, final OnTaskRet taskRet) {
		boolean ret = addTask(new IGSTask() {

			@Override
			public int doTask() {
				boolean result = false;
				if (0 != cRoutine) {
					result = roomCallPhone(phoneNumber);
				}

				if (null != taskRet) {
					taskRet.onTaskRet(result, 0, "roomCallPhone");
				}

				return 0;
			}
		});

		return ret;
	}

	@Override
	public boolean roomCancelCalling(final String phoneNumber, final OnTaskRet taskRet) {
		boolean ret = addTask(new IGSTask() {

			@Override
			public int doTask() {
				boolean result = roomCancelCalling(phoneNumber);

				if (null != taskRet) {
					taskRet.onTaskRet(result, 0, "roomCancelCalling");
				}

				return 0;
			}
		});

		return ret;
	}

	/**
	 * Uses an AbsTaskRet rather than an OnTaskRet, and passes the PduDoc returned by the native
	 * call, which may be null, straight through instead of turning it into a boolean.
	 */
	@Override
	public boolean docOpen(final String fileName, final int type,
			final AbsTaskRet taskRet) {
		boolean ret = addTask(new IGSTask() {

			@Override
			public int doTask() {
				PduDoc pduDoc = docOpen(fileName, type);
				if (null != taskRet) {
					taskRet.onTaskRet(pduDoc, "docOpen");
				}

				return 0;
			}
		});

		return ret;
	}

	@Override
	public boolean docRemoteOpen(final String fileName, final OnTaskRet taskRet) {
		boolean ret = addTask(new IGSTask() {

			@Override
			public int doTask() {
				boolean result = docRemoteOpen(fileName);
				if (null != taskRet) {
					taskRet.onTaskRet(result, 0, "docRemoteOpen");
				}

				return 0;
			}
		});

		return ret;
	}

	/**
	 * createOnce is forwarded as is; any reuse of an existing board is decided on the native side.
	 */
	@Override
	public boolean docNewWhiteboard(final String name, final boolean createOnce,
			final OnTaskRet taskRet) {
		boolean ret = addTask(new IGSTask() {

			@Override
			public int doTask() {
				boolean result = docNewWhiteboard(name, createOnce);
				if (null != taskRet) {
					taskRet.onTaskRet(result, 0, "docNewWhiteboard");
				}

				return 0;
			}
		});

		return ret;
	}

	@Override
	public boolean docClose(final int docId, final boolean bDelOnServer,
			final OnTaskRet taskRet) {
		boolean ret = addTask(new IGSTask() {

			@Override
			public int doTask() {

				boolean result = docClose(docId, bDelOnServer);
				if (null != taskRet) {
					taskRet.onTaskRet(result, 0, "docClose");
				}

				return 0;
			}
		});

		return ret;
	}

	/**
	 * sync2other is forwarded so the native side can decide whether the page change is shared;
	 * docGotoAnimation adds a step number.
	 */
	@Override
	public boolean docGotoPage(final int docId, final int pageId,
			final boolean sync2other, final OnTaskRet taskRet) {
		boolean ret = addTask(new IGSTask() {

			@Override
			public int doTask() {

				boolean result = docGotoPage(docId, pageId, sync2other);
				if (null != taskRet) {
					taskRet.onTaskRet(result, 0, "docGotoPage");
				}

				return 0;
			}
		});

		return ret;
	}

	@Override
	public boolean docGotoAnimation(final int docId, final int pageId,
			final int step, final boolean sync2other, final OnTaskRet taskRet) {
		boolean ret = addTask(new IGSTask() {

			@Override
			public int doTask() {
				boolean result = docGotoAnimation(docId, pageId, step, sync2other);
				if (null != taskRet) {
					taskRet.onTaskRet(result, 0, "docGotoAnimation");
				}

				return 0;
			}
		});

		return ret;
	}

	@Override
	public boolean docSaveToServer(final int docId, final OnTaskRet taskRet) {
		boolean ret = addTask(new IGSTask() {

			@Override
			public int doTask() {

				boolean result = docSaveToServer(docId);
				if (null != taskRet) {
					taskRet.onTaskRet(result, 0, "docSaveToServer");
				}

				return 0;
			}
		});

		return ret;
	}

	/**
	 * Besides the callback, this writes the result and the annotation's string form to standard
	 * output.
	 */
	@Override
	public boolean docAddAnnotation(final int docId, final int pageId,
			final AbsAnno pAnno, final OnTaskRet taskRet) {
		boolean ret = addTask(new IGSTask() {

			@Override
			public int doTask() {
				boolean result = docAddAnnotation(docId, pageId, pAnno);
				System.out.println("docAddAnnotation ret = " + result + "," + pAnno);
				if (null != taskRet) {
					taskRet.onTaskRet(result, 0, "docAddAnnotation");
				}

				return 0;
			}
		});

		return ret;
	}

	@Override
	public boolean docRemoveAllAnnotation(final int docId, final int pageId,
			final OnTaskRet taskRet) {
		boolean ret = addTask(new IGSTask() {

			@Override
			public int doTask() {
				boolean result = docRemoveAllAnnotation(docId, pageId);
				if (null != taskRet) {
					taskRet.onTaskRet(result, 0, "docRemoveAllAnnotation");
				}

				return 0;
			}
		});

		return ret;
	}

	@Override
	public boolean docRemoveAnnotation(final int docId, final int pageId,
			final AbsAnno pAnno, final OnTaskRet taskRet) {
		boolean ret = addTask(new IGSTask() {

			@Override
			public int doTask() {
				boolean result = docRemoveAnnotation(docId, pageId, pAnno);
				if (null != taskRet) {
					taskRet.onTaskRet(result, 0, "docRemoveAnnotation");
				}

				return 0;
			}
		});

		return ret;
	}

	/**
	 * Begin, data and end are each queued on their own. Nothing here enforces that order or checks
	 * that the same fileHandle is used across the three calls.
	 */
	@Override
	public boolean docTranslateBegin(final int fileHandle,
			final OnTaskRet taskRet) {
		boolean ret = addTask(new IGSTask() {

			@Override
			public int doTask() {
				boolean result = docTranslateBegin(fileHandle);
				if (null != taskRet) {
					taskRet.onTaskRet(result, 0, "docTranslateBegin");
				}

				return 0;
			}
		});

		return ret;
	}

	/**
	 * The byte array is captured by reference, not copied. Changes the caller makes to it before
	 * the task runs are what the native call receives, so keep the array unchanged until the
	 * callback arrives.
	 */
	@Override
	public boolean docTranslataData(final int fileHandle, final int pageHandle,
			final int pageWidth, final int pageHeight, final int bitCount,
			final String titleText, final String fullText,
			final String aniCfg, final String pageComment,
			final byte[] data, final OnTaskRet taskRet) {
		boolean ret = addTask(new IGSTask() {

			@Override
			public int doTask() {
				boolean result = docTranslataData(fileHandle, pageHandle,
						pageWidth, pageHeight, bitCount, titleText, fullText,aniCfg,
						pageComment,data);
				if (null != taskRet) {
					taskRet.onTaskRet(result, 0, "docTranslataData");
				}

				return 0;
			}
		});

		return ret;
	}

	/**
	 * bSuccess goes to the native side to close the translation with the given result.
	 */
	@Override
	public boolean docTranslateEnd(final int fileHandle, final boolean bSuccess,
			final OnTaskRet taskRet) {
		boolean ret = addTask(new IGSTask() {

			@Override
			public int doTask() {
				boolean result = docTranslateEnd(fileHandle, bSuccess);
				if (null != taskRet) {
					taskRet.onTaskRet(result, 0, "docTranslateEnd");
				}

				return 0;
			}
		});

		return ret;
	}

	/**
	 * All three chat wrappers send the plain text and the rich text together; only the private
	 * chat also takes a userId.
	 */
	@Override
	public boolean chatWithPersion(final String text, final String richText,
			final long userId, final OnTaskRet taskRet) {
		boolean ret = addTask(new IGSTask() {

			@Override
			public int doTask() {

				boolean result = chatWithPersion(text, richText, userId);
				if (null != taskRet) {
					taskRet.onTaskRet(result, 0, "chatWithPersion");
				}

				return 0;
			}
		});

		return ret;
	}

	@Override
	public boolean chatWithPanelist(final String text,final String richText,
			final OnTaskRet taskRet) {
		boolean ret = addTask(new IGSTask() {

			@Override
			public int doTask() {

				boolean result = chatWithPanelist(text, richText);
				if (null != taskRet) {
					taskRet.onTaskRet(result, 0, "chatWithPanelist");
				}

				return 0;
			}
		});

		return ret;
	}

	@Override
	public boolean chatWithPublic(final String text, final String richText,
			final OnTaskRet taskRet) {
		boolean ret = addTask(new IGSTask() {

			@Override
			public int doTask() {

				boolean result = chatWithPublic(text, richText);
				if (null != taskRet) {
					taskRet.onTaskRet(result, 0, "chatWithPublic");
				}

				return 0;
			}
		});

		return ret;
	}

	/**
	 * enable is forwarded for the given userId; no permission check is made in Java.
	 */
	@Override
	public boolean chatEnable(final long userId, final boolean enable,
			final OnTaskRet taskRet) {
		boolean ret = addTask(new IGSTask() {

			@Override
			public int doTask() {

				boolean result = chatEnable(userId, enable);
				if (null != taskRet) {
					taskRet.onTaskRet(result, 0, "chatEnable");
				}

				return 0;
			}
		});

		return ret;
	}

	/**
	 * dwTime and repeat are forwarded unchanged; lodSkip forwards a time in the same way.
	 */
	@Override
	public boolean lodStart(final String id, final int dwTime,
			final int repeat, final OnTaskRet taskRet) {
		boolean ret = addTask(new IGSTask() {

			@Override
			public int doTask() {

				boolean result = lodStart(id, dwTime, repeat);
				if (null != taskRet) {
					taskRet.onTaskRet(result, 0, "lodStart");
				}

				return 0;
			}
		});

		return ret;
	}

	@Override
	public boolean lodSkip(final String id, final int dwTime,
			final OnTaskRet taskRet) {
		boolean ret = addTask(new IGSTask() {

			@Override
			public int doTask() {

				boolean result = lodSkip(id, dwTime);
				if (null != taskRet) {
					taskRet.onTaskRet(result, 0, "lodSkip");
				}

				return 0;
			}
		});

		return ret;
	}

	@Override
	public boolean lodStop(final String id, final OnTaskRet taskRet) {
		boolean ret = addTask(new IGSTask() {

			@Override
			public int doTask() {

				boolean result = lodStop(id);
				if (null != taskRet) {
					taskRet.onTaskRet(result, 0, "lodStop");
				}

				return 0;
			}
		});

		return ret;
	}

	@Override
	public boolean lodPause(final String id, final OnTaskRet taskRet) {
		boolean ret = addTask(new IGSTask() {

			@Override
			public int doTask() {

				boolean result = lodPause(id);
				if (null != taskRet) {
					taskRet.onTaskRet(result, 0, "lodPause");
				}

				return 0;
			}
		});

		return ret;
	}

	/**
	 * name and url are forwarded as given; the returned id is not available here, because the
	 * callback carries only a boolean.
	 */
	@Override
	public boolean lodAdd(final String name, final String url,
			final OnTaskRet taskRet) {
		boolean ret = addTask(new IGSTask() {

			@Override
			public int doTask() {

				boolean result = lodAdd(name, url);
				if (null != taskRet) {
					taskRet.onTaskRet(result, 0, "lodAdd");
				}

				return 0;
			}
		});

		return ret;
	}

	@Override
	public boolean lodRemove(final String id, final OnTaskRet taskRet) {
		boolean ret = addTask(new IGSTask() {

			@Override
			public int doTask() {

				boolean result = lodRemove(id);
				if (null != taskRet) {
					taskRet.onTaskRet(result, 0, "lodRemove");
				}

				return 0;
			}
		});

		return ret;
	}

	/**
	 * The VoteGroup object is passed to the native side by reference; voteSubmit below does the
	 * same.
	 */
	@Override
	public boolean voteAdd(final VoteGroup voteGroup, final OnTaskRet taskRet) {
		boolean ret = addTask(new IGSTask() {

			@Override
			public int doTask() {

				boolean result = voteAdd(voteGroup);
				if (null != taskRet) {
					taskRet.onTaskRet(result, 0, "voteAdd");
				}

				return 0;
			}
		});

		return ret;
	}

	@Override
	public boolean voteDel(final String strID, final OnTaskRet taskRet) {
		boolean ret = addTask(new IGSTask() {

			@Override
			public int doTask() {

				boolean result = voteDel(strID);
				if (null != taskRet) {
					taskRet.onTaskRet(result, 0, "voteDel");
				}

				return 0;
			}
		});

		return ret;
	}

	/**
	 * bForceAnswer goes with the vote id in one native call.
	 */
	@Override
	public boolean votePublish(final String strID, final boolean bForceAnswer,
			final OnTaskRet taskRet) {
		boolean ret = addTask(new IGSTask() {

			@Override
			public int doTask() {

				boolean result = votePublish(strID, bForceAnswer);
				if (null != taskRet) {
					taskRet.onTaskRet(result, 0, "votePublish");
				}

				return 0;
			}
		});

		return ret;
	}

	@Override
	public boolean votePublishResult(final String strID, final OnTaskRet taskRet) {
		boolean ret = addTask(new IGSTask() {

			@Override
			public int doTask() {
				boolean result = votePublishResult(strID);
				if (null != taskRet) {
					taskRet.onTaskRet(result, 0, "votePublishResult");
				}

				return 0;
			}
		});

		return ret;
	}

	@Override
	public boolean voteSubmit(final VoteGroup voteGroup, final OnTaskRet taskRet) {
		boolean ret = addTask(new IGSTask() {

			@Override
			public int doTask() {
				boolean result = voteSubmit(voteGroup);
				if (null != taskRet) {
					taskRet.onTaskRet(result, 0, "voteSubmit");
				}

				return 0;
			}
		});

		return ret;
	}

	@Override
	public boolean voteDeadline(final String strID, final OnTaskRet taskRet) {
		boolean ret = addTask(new IGSTask() {

			@Override
			public int doTask() {
				boolean result = voteDeadline(strID);
				if (null != taskRet) {
					taskRet.onTaskRet(result, 0, "voteDeadline");
				}

				return 0;
			}
		});

		return ret;
	}

	@Override
	public boolean voteAddThirdUrl(final String strURL, final OnTaskRet taskRet) {
		boolean ret = addTask(new IGSTask() {

			@Override
			public int doTask() {
				boolean result = voteAddThirdUrl(strURL);
				if (null != taskRet) {
					taskRet.onTaskRet(result, 0, "voteAddThirdUrl");
				}

				return 0;
			}
		});

		return ret;
	}

	/**
	 * Both arrays are captured by reference and read only when the task runs, so the caller should
	 * not reuse them before the callback arrives.
	 */
	@Override
	public boolean cardPublish(final int type, final int[] itemIds, final String[] itemTexts,final int timeout,
			final OnTaskRet taskRet) {
		boolean ret = addTask(new IGSTask() {

			@Override
			public int doTask() {

				boolean result = cardPublish(type, itemIds, itemTexts,timeout);
				if (null != taskRet) {
					taskRet.onTaskRet(result, 0, "cardPublish");
				}

				return 0;
			}
		});

		return ret;
	}

	/**
	 * The array of correct item ids is passed by reference, like the other card arrays.
	 */
	@Override
	public boolean cardPublishResult(final int[] rightItemIds, final OnTaskRet taskRet) {
		boolean ret = addTask(new IGSTask() {

			@Override
			public int doTask() {
				boolean result = cardPublishResult(rightItemIds);
				if (null != taskRet) {
					taskRet.onTaskRet(result, 0, "cardPublishResult");
				}

				return 0;
			}
		});

		return ret;
	}

	@Override
	public boolean cardSubmit(final int[] itemIds, final OnTaskRet taskRet) {
		boolean ret = addTask(new IGSTask() {

			@Override
			public int doTask() {

				boolean result = cardSubmit(itemIds);
				if (null != taskRet) {
					taskRet.onTaskRet(result, 0, "cardSubmit");
				}

				return 0;
			}
		});

		return ret;
	}

	@Override
	public boolean cardEnd(final OnTaskRet taskRet) {
		boolean ret = addTask(new IGSTask() {

			@Override
			public int doTask() {

				boolean result = cardEnd();
				if (null != taskRet) {
					taskRet.onTaskRet(result, 0, "cardEnd");
				}

				return 0;
			}
		});

		return ret;
	}

	/**
	 * The camera open and close calls are also public natives on this class; these overloads only
	 * add the task and the callback.
	 */
	@Override
	public boolean videoOpenCamera(final OnTaskRet taskRet) {
		boolean ret = addTask(new IGSTask() {

			@Override
			public int doTask() {

				boolean result = videoOpenCamera();
				if (null != taskRet) {
					taskRet.onTaskRet(result, 0, "videoOpenCamera");
				}

				return 0;
			}
		});

		return ret;
	}

	@Override
	public boolean videoCloseCamera(final OnTaskRet taskRet) {
		boolean ret = addTask(new IGSTask() {

			@Override
			public int doTask() {

				boolean result = videoCloseCamera();
				if (null != taskRet) {
					taskRet.onTaskRet(result, 0, "videoCloseCamera");
				}
				return 0;
			}
		});

		return ret;
	}

	@Override
	public boolean videoDisplayVideo(final long userId, final OnTaskRet taskRet) {
		boolean ret = addTask(new IGSTask() {

			@Override
			public int doTask() {

				boolean result = videoDisplayVideo(userId);
				if (null != taskRet) {
					taskRet.onTaskRet(result, 0, "videoDisplayVideo");
				}
				return 0;
			}
		});

		return ret;
	}

	@Override
	public boolean videoUndisplayVideo(final long userId, final OnTaskRet taskRet) {
		boolean ret = addTask(new IGSTask() {

			@Override
			public int doTask() {

				GenseeLog.d(TAG, "videoUndisplayVideo");
				boolean result = videoUndisplayVideo(userId);
				if (null != taskRet) {
					taskRet.onTaskRet(result, 0, "videoUndisplayVideo");
				}
				return 0;
			}
		});

		return ret;
	}

	/**
	 * Logs the userId and the active flag before making the native call.
	 */
	@Override
	public boolean videoActive(final long userId, final boolean bActive,
			final OnTaskRet taskRet) {
		boolean ret = addTask(new IGSTask() {

			@Override
			public int doTask() {

				GenseeLog.d(TAG, "videoActive userId = " + userId + " bActive = "
						+ bActive);
				boolean result = videoActive(userId, bActive);
				if (null != taskRet) {
					taskRet.onTaskRet(result, 0, "videoActive");
				}
				return 0;
			}
		});

		return ret;
	}

	@Override
	public boolean videoSetSyncDisplay(final boolean bAutoSync,
			final OnTaskRet taskRet) {
		boolean ret = addTask(new IGSTask() {

			@Override
			public int doTask() {

				boolean result = videoSetSyncDisplay(bAutoSync);
				if (null != taskRet) {
					taskRet.onTaskRet(result, 0, "videoSetSyncDisplay");
				}
				return 0;
			}
		});

		return ret;
	}

	/**
	 * The width, height, frame rate and quality type are passed through without being checked
	 * against the limits in extraInitParam.
	 */
	@Override
	public boolean videoSetParam(final long userId, final int nWidth,
			final int nHeight, final int nFPS, final int nQpType,
			final OnTaskRet taskRet) {
		boolean ret = addTask(new IGSTask() {

			@Override
			public int doTask() {

				boolean result = videoSetParam(userId, nWidth, nHeight, nFPS,
						nQpType);
				if (null != taskRet) {
					taskRet.onTaskRet(result, 0, "videoSetParam");
				}
				return 0;
			}
		});

		return ret;
	}

	/**
	 * The caller's VideoParam object is passed to the native call, while the callback carries only
	 * the boolean. Any values the native side writes into that object are read from the caller's
	 * reference.
	 */
	@Override
	public boolean videoGetParam(final long userId, final VideoParam param,
			final OnTaskRet taskRet) {
		boolean ret = addTask(new IGSTask() {

			@Override
			public int doTask() {

				boolean result = videoGetParam(userId, param);
				if (null != taskRet) {
					taskRet.onTaskRet(result, 0, "videoGetParam");
				}
				return 0;
			}
		});

		return ret;
	}

	/**
	 * fileId and filePath go to the native download; no file-system checks are made here.
	 */
	@Override
	public boolean ftDownloadFile(final int fileId, final String filePath,
			final OnTaskRet taskRet) {
		boolean ret = addTask(new IGSTask() {

			@Override
			public int doTask() {

				boolean result = ftDownloadFile(fileId, filePath);
				if (null != taskRet) {
					taskRet.onTaskRet(result, 0, "ftDownloadFile");
				}

				return 0;
			}
		});

		return ret;
	}

	@Override
	public boolean ftUploadFile(final String filePath, final OnTaskRet taskRet) {
		boolean ret = addTask(new IGSTask() {

			@Override
			public int doTask() {

				boolean result = ftUploadFile(filePath);
				if (null != taskRet) {
					taskRet.onTaskRet(result, 0, "ftUploadFile");
				}

				return 0;
			}
		});

		return ret;
	}

	@Override
	public boolean ftCancelDownload(final int fileId, final OnTaskRet taskRet) {
		boolean ret = addTask(new IGSTask() {

			@Override
			public int doTask() {

				boolean result = ftCancelDownload(fileId);
				if (null != taskRet) {
					taskRet.onTaskRet(result, 0, "ftCancelDownload");
				}

				return 0;
			}
		});

		return ret;
	}

	@Override
	public boolean ftCancelUpload(final int fileId, final OnTaskRet taskRet) {
		boolean ret = addTask(new IGSTask() {

			@Override
			public int doTask() {

				boolean result = ftCancelUpload(fileId);
				if (null != taskRet) {
					taskRet.onTaskRet(result, 0, "ftCancelUpload");
				}
				return 0;
			}
		});

		return ret;
	}

	/**
	 * isDoubleStream is chosen once, at the start of the session.
	 */
	@Override
	public boolean asBegin(final boolean isDoubleStream, final OnTaskRet taskRet) {
		boolean ret = addTask(new IGSTask() {

			@Override
			public int doTask() {

				boolean result = asBegin(isDoubleStream);
				if (null != taskRet) {
					taskRet.onTaskRet(result, 0, "asBegin");
				}

				return 0;
			}
		});

		return ret;
	}

	@Override
	public boolean asEnd(final OnTaskRet taskRet) {
		boolean ret = addTask(new IGSTask() {

			@Override
			public int doTask() {

				boolean result = asEnd();
				if (null != taskRet) {
					taskRet.onTaskRet(result, 0, "asEnd");
				}

				return 0;
			}
		});

		return ret;
	}

	/**
	 * The frame buffer is captured by reference, so reusing it for the next frame before this task
	 * runs would change the data this task sends. The handle argument is passed through as given.
	 */
	@Override
	public boolean asPushModeData(final byte[] buffer, final int fmtType,
			final int width, final int height, final int fps,final long handle, final OnTaskRet taskRet) {
		boolean ret = addTask(new IGSTask() {

			@Override
			public int doTask() {

				boolean result = asPushModeData(buffer,fmtType,width,height,fps,handle);
				if (null != taskRet) {
					taskRet.onTaskRet(result, 0, "asPushModeData");
				}

				return 0;
			}
		});

		return ret;
	}

	@Override
	public boolean asPushModeEnable(final boolean enable, final OnTaskRet taskRet) {
		boolean ret = addTask(new IGSTask() {

			@Override
			public int doTask() {

				boolean result = asPushModeEnable(enable);
				if (null != taskRet) {
					taskRet.onTaskRet(result, 0, "asPushModeEnable");
				}

				return 0;
			}
		});

		return ret;
	}

	/**
	 * The id string is forwarded unchanged.
	 */
	@Override
	public boolean roomIDCSetCurrent(final String idcID, final OnTaskRet taskRet) {
		boolean ret = addTask(new IGSTask() {

			@Override
			public int doTask() {
				boolean result = roomIDCSetCurrent(idcID);
				if (null != taskRet) {
					taskRet.onTaskRet(result, 0, "roomIDCSetCurrent");
				}

				return 0;
			}
		});

		return ret;
	}

	/**
	 * The question content is forwarded; the new question's id is not returned here.
	 */
	@Override
	public boolean qaAddQuestion(final String questContent, final OnTaskRet taskRet) {
		boolean ret = addTask(new IGSTask() {

			@Override
			public int doTask() {

				boolean result = qaAddQuestion(questContent);
				if (null != taskRet) {
					taskRet.onTaskRet(result, 0, "qaAddQuestion");
				}

				return 0;
			}
		});

		return ret;
	}

	@Override
	public boolean qaAddAnswer(final String questId, final String answerContent,
			final OnTaskRet taskRet) {
		boolean ret = addTask(new IGSTask() {

			@Override
			public int doTask() {

				boolean result = qaAddAnswer(questId, answerContent);
				if (null != taskRet) {
					taskRet.onTaskRet(result, 0, "qaAddAnswer");
				}

				return 0;
			}
		});

		return ret;
	}

	@Override
	public boolean qaPublish(final String questId, final boolean bPublish,
			final OnTaskRet taskRet) {
		boolean ret = addTask(new IGSTask() {

			@Override
			public int doTask() {

				boolean result = qaPublish(questId, bPublish);
				if (null != taskRet) {
					taskRet.onTaskRet(result, 0, "qaPublish");
				}

				return 0;
			}
		});

		return ret;
	}

	@Override
	public boolean qaPush2Panelist(final String questId, final OnTaskRet taskRet) {
		boolean ret = addTask(new IGSTask() {

			@Override
			public int doTask() {
				boolean result = qaPush2Panelist(questId);
				if (null != taskRet) {
					taskRet.onTaskRet(result, 0, "qaPush2Panelist");
				}

				return 0;
			}
		});

		return ret;
	}

	@Override
	public boolean qaAssign2Panelist(final String questId, final long userId,
			final OnTaskRet taskRet) {
		boolean ret = addTask(new IGSTask() {

			@Override
			public int doTask() {

				boolean result = qaAssign2Panelist(questId, userId);
				if (null != taskRet) {
					taskRet.onTaskRet(result, 0, "qaAssign2Panelist");
				}

				return 0;
			}
		});

		return ret;
	}

	@Override
	public boolean qaSetReplyByVoice(final String questId,
			final boolean bReplyByVoice, final OnTaskRet taskRet) {
		boolean ret = addTask(new IGSTask() {

			@Override
			public int doTask() {

				boolean result = qaSetReplyByVoice(questId, bReplyByVoice);
				if (null != taskRet) {
					taskRet.onTaskRet(result, 0, "qaSetReplyByVoice");
				}

				return 0;
			}
		});

		return ret;
	}

	@Override
	public boolean qaNowReplyingByVoice(final String questId,
			final boolean bNowReplying, final OnTaskRet taskRet) {
		boolean ret = addTask(new IGSTask() {

			@Override
			public int doTask() {
				boolean result = qaNowReplyingByVoice(questId, bNowReplying);
				if (null != taskRet) {
					taskRet.onTaskRet(result, 0, "qaNowReplyingByVoice");
				}

				return 0;
			}
		});

		return ret;
	}

	@Override
	public boolean qaNowReplyingByText(final String questId,
			final int duration, final OnTaskRet taskRet) {
		boolean ret = addTask(new IGSTask() {

			@Override
			public int doTask() {

				boolean result = qaNowReplyingByText(questId, duration);
				if (null != taskRet) {
					taskRet.onTaskRet(result, 0, "qaNowReplyingByText");
				}

				return 0;
			}
		});

		return ret;
	}

	/**
	 * All three state flags go in a single native call, so setting just one of them still requires
	 * passing the other two.
	 */
	@Override
	public boolean qaSetState(final boolean bAutoPushQuestion,
			final boolean bAutoPublishQuestion, final boolean bQAEnable,
			final OnTaskRet taskRet) {
		boolean ret = addTask(new IGSTask() {

			@Override
			public int doTask() {
				boolean result = qaSetState(bAutoPushQuestion,
						bAutoPublishQuestion, bQAEnable);
				if (null != taskRet) {
					taskRet.onTaskRet(result, 0, "qaSetState");
				}

				return 0;
			}
		});

		return ret;
	}

	@Override
	public boolean lotteryBegin(final OnTaskRet taskRet) {
		boolean ret = addTask(new IGSTask() {

			@Override
			public int doTask() {
				boolean result = lotteryBegin();
				if (null != taskRet) {
					taskRet.onTaskRet(result, 0, "lotteryBegin");
				}

				return 0;
			}
		});

		return ret;
	}

	/**
	 * The user list is sent as a single string; its format is not checked here.
	 */
	@Override
	public boolean lotteryEnd(final String sUserList, final OnTaskRet taskRet) {
		boolean ret = addTask(new IGSTask() {

			@Override
			public int doTask() {
				boolean result = lotteryEnd(sUserList);
				if (null != taskRet) {
					taskRet.onTaskRet(result, 0, "lotteryEnd");
				}

				return 0;
			}
		});

		return ret;
	}

	@Override
	public boolean lotteryCancel(final OnTaskRet taskRet) {
		boolean ret = addTask(new IGSTask() {

			@Override
			public int doTask() {
				boolean result = lotteryCancel();
				if (null != taskRet) {
					taskRet.onTaskRet(result, 0, "lotteryCancel");
				}

				return 0;
			}
		});

		return ret;
	}

	/**
	 * Success means a result string that is neither null nor empty. The string itself is not
	 * passed to the callback, which always gets code 0.
	 */
	@Override
	public boolean hongbaoCreateRandom(final int nHongBaoMoney,
			final int nHongbaoCount, final int dwTimeLimit,
			final boolean fixed, final String comment, final OnTaskRet taskRet) {
		boolean ret = addTask(new IGSTask() {

			@Override
			public int doTask() {
				String result = hongbaoCreateRandom(nHongBaoMoney,
						nHongbaoCount, dwTimeLimit, fixed, comment);
				if (null != taskRet) {
					boolean isOk = null != result && !"".equals(result);
					taskRet.onTaskRet(isOk, 0, "hongbaoCreateRandom");
				}

				return 0;
			}
		});

		return ret;
	}

	/**
	 * Judged like the random variant: a non-null, non-empty result counts as success and is then
	 * dropped.
	 */
	@Override
	public boolean hongbaoCreateForSomeBody(final int nHongBaoMoney,
			final int dwTimeLimit, final long llRecvUser,
			final String strRecvUserName, final String comment,
			final OnTaskRet taskRet) {
		boolean ret = addTask(new IGSTask() {

			@Override
			public int doTask() {
				String result = hongbaoCreateForSomeBody(nHongBaoMoney,
						dwTimeLimit, llRecvUser, strRecvUserName, comment);
				if (null != taskRet) {
					boolean isOk = null != result && !"".equals(result);
					taskRet.onTaskRet(isOk, 0, "hongbaoCreateForSomeBody");
				}

				return 0;
			}
		});

		return ret;
	}

	@Override
	public boolean hongbaoGrab(final String id, final OnTaskRet taskRet) {
		boolean ret = addTask(new IGSTask() {

			@Override
			public int doTask() {
				boolean result = hongbaoGrab(id);
				if (null != taskRet) {
					taskRet.onTaskRet(result, 0, "hongbaoGrab");
				}

				return 0;
			}
		});

		return ret;
	}

	@Override
	public boolean hongbaoQueryBalance(final OnTaskRet taskRet) {
		boolean ret = addTask(new IGSTask() {

			@Override
			public int doTask() {
				boolean result = hongbaoQueryBalance();
				if (null != taskRet) {
					taskRet.onTaskRet(result, 0, "hongbaoQueryBalance");
				}

				return 0;
			}
		});

		return ret;
	}

	@Override
	public boolean hongbaoQueryGrabList(final String id, final OnTaskRet taskRet) {
		boolean ret = addTask(new IGSTask() {

			@Override
			public int doTask() {
				boolean result = hongbaoQueryGrabList(id);
				if (null != taskRet) {
					taskRet.onTaskRet(result, 0, "hongbaoQueryGrabList");
				}

				return 0;
			}
		});

		return ret;
	}

	@Override
	public boolean hongbaoQueryList(final OnTaskRet taskRet) {
		boolean ret = addTask(new IGSTask() {

			@Override
			public int doTask() {
				boolean result = hongbaoQueryList();
				if (null != taskRet) {
					taskRet.onTaskRet(result, 0, "hongbaoQueryList");
				}

				return 0;
			}
		});

		return ret;
	}

	@Override
	public boolean hongbaoQuerySelfGrabList(final OnTaskRet taskRet) {
		boolean ret = addTask(new IGSTask() {

			@Override
			public int doTask() {
				boolean result = hongbaoQuerySelfGrabList();
				if (null != taskRet) {
					taskRet.onTaskRet(result, 0, "hongbaoQuerySelfGrabList");
				}

				return 0;
			}
		});

		return ret;
	}

	/**
	 * maxUserCount is forwarded without a range check.
	 */
	@Override
	public boolean tipQueryTopList(final int maxUserCount,
			final OnTaskRet taskRet) {
		boolean ret = addTask(new IGSTask() {

			@Override
			public int doTask() {
				boolean result = tipQueryTopList(maxUserCount);
				if (null != taskRet) {
					taskRet.onTaskRet(result, 0, "tipQueryTopList");
				}

				return 0;
			}
		});

		return ret;
	}

	@Override
	public boolean tipQueryTotalAmount(final OnTaskRet taskRet) {
		boolean ret = addTask(new IGSTask() {

			@Override
			public int doTask() {
				boolean result = tipQueryTotalAmount();
				if (null != taskRet) {
					taskRet.onTaskRet(result, 0, "tipQueryTotalAmount");
				}

				return 0;
			}
		});

		return ret;
	}

	/**
	 * Tries each library in the order shown and sets the flag only after the last one loads. Any
	 * Exception or Error, such as UnsatisfiedLinkError, is logged and the method returns false. A
	 * later call starts the whole list again, and libraries that are already loaded are not loaded
	 * a second time by System.loadLibrary.
	 */
	public static boolean loadLibrarys() {
		if (!isLibLoaded) {
			try {
				System.loadLibrary("stlport_shared");

				System.loadLibrary("speex");
				System.loadLibrary("webrtc_audio_preprocessing");

				System.loadLibrary("AVCDecoder");
				System.loadLibrary("H264Android");
				System.loadLibrary("ucbase");
				System.loadLibrary("ucnet");
				System.loadLibrary("ucpdu");
				System.loadLibrary("ucpingpdu");

				System.loadLibrary("ucwcc");

				System.loadLibrary("RtRoutine");
				System.loadLibrary("android_routine");

				isLibLoaded = true;
			} catch (Exception e) {
				e.printStackTrace();
				GenseeLog.w(TAG, e.getMessage());
			} catch (Error e) {
				e.printStackTrace();
				GenseeLog.w(TAG, e.getMessage());
			}
		}

		return isLibLoaded;
	}

	private native int getDataCount();

	private native int getDataCountByType(byte type);

	private native void heartBeat();

	/**
	 * The native teardown. It is called only from the release task, and only when cRoutine is
	 * non-zero.
	 */
	private native void routineRelease();

	private native boolean init(String launchCode);

	private native boolean initWithParam(String ini);
	
	private native boolean initWithWebApi(String webApiUrl, long siteId, String confId, long userId);

	private native boolean join();

	private native boolean leave(boolean isClose);

	/**
	 * Returns an int instead of a boolean; the wrapper treats values above zero as success.
	 */
	private native int roomPublishTime();

	private native boolean roomLock(boolean lock);

	private native boolean roomPublish(byte state);

	private native boolean roomRecord(byte state);

	private native boolean roomSetData(String key, long value);

	private native boolean roomOpenUserAudio(long userId);

	private native boolean roomCloseUserAudio(long userId);

	private native boolean roomOpenUserVideo(long userId);

	private native boolean roomCloseUserVideo(long userId);

	private native boolean audioCloseMic();

	private native boolean audioOpenMic();

	private native boolean audioCloseSpeaker();

	private native boolean audioOpenSpeaker();

	private native boolean audioMuteMic(boolean mute);

	private native boolean roomSetUserTopmost(long userId, boolean top);

	private native boolean roomEjectUser(long userId, boolean isForbidIp);

	private native boolean roomUpgradeUserClient(long userId);

	private native boolean roomInvateUserAudio(long userId, boolean cancel);

	private native boolean roomHandup(String data);

	private native boolean roomHanddown(boolean allUser);

	private native boolean roomRollcall(int duration);

	private native boolean roomRollcallAck();

	private native boolean roomSaveRollcallResult();

	private native boolean roomRename(long userId, String newName, String userData);

	private native boolean roomSetWebLayout(int webLayout);

	private native boolean roomSetFakeUserBaseQuantity(int dwQuantity);

	/**
	 * Returns the count itself, which the wrapper reports as the code.
	 */
	private native int roomGetFakeUserBaseQuantity();

	private native boolean roomPushUserQuantity2Web(boolean bPush);

	private native boolean roomPushUserList2Web(boolean bPush);

	private native boolean roomNotifyBroadcastMsg(String msg, boolean bBuffer);

	private native boolean roomCallPhone(String phoneNumber);

	private native boolean roomCancelCalling(String phoneNumber);

	private native boolean roomReleaseToken();

	private native boolean roomGrantHost(long userId);

	private native boolean roomGrantPresentor(long userId);

	/**
	 * Returns a document object that may be null; docOpen passes it on unchanged.
	 */
	private native PduDoc docOpen(String fileName, int type);

	private native boolean docRemoteOpen(String fileName);

	private native boolean docNewWhiteboard(String name, boolean createOnce);

	private native boolean docClose(int docId, boolean bDelOnServer);

	private native boolean docGotoPage(int docId, int pageId, boolean sync2other);

	private native boolean docGotoAnimation(int docId, int pageId, int step,
			boolean sync2other);

	private native boolean docSaveToServer(int docId);

	private native boolean docAddAnnotation(int docId, int pageId, AbsAnno pAnno);

	private native boolean docRemoveAllAnnotation(int docId, int pageId);

	private native boolean docRemoveAnnotation(int docId, int pageId, AbsAnno pAnno);

	private native boolean docTranslateBegin(int fileHandle);

	private native boolean docTranslataData(int fileHandle, int pageHandle,
			int pageWidth, int pageHeight, int bitCount, String titleText, String fullText, String aniCfg,
			String pageComment, byte[] data);

	private native boolean docTranslateEnd(int fileHandle, boolean bSuccess);

	private native boolean chatWithPersion(String text,String richText, long userId);

	private native boolean chatWithPublic(String text,String richText);

	private native boolean chatWithPanelist(String text,String richText);

	private native boolean chatEnable(long userId, boolean enable);

	private native boolean lodStart(String id, int dwTime, int repeat);

	private native boolean lodSkip(String id, int dwTime);

	private native boolean lodStop(String id);

	private native boolean lodPause(String id);

	private native boolean lodSetPlayParam(int playMode, int volume, int speed,
			boolean enable);

	private native boolean lodGetPlayParam();

	private native boolean lodAdd(String name, String url);

	private native boolean lodRemove(String id);

	private native boolean voteAdd(VoteGroup voteGroup);

	private native boolean voteDel(String strID);

	private native boolean votePublish(String strID, boolean bForceAnswer);

	private native boolean votePublishResult(String strID);

	private native boolean voteSubmit(VoteGroup voteGroup);

	private native boolean voteDeadline(String strID);

	private native boolean voteAddThirdUrl(String strURL);

	/**
	 * The card natives are public, so callers can also reach them directly on their own thread and
	 * skip the task path.
	 */
	public native boolean cardPublish(int type, int[] itemIds, String[] itemTexts,int timeout);

	public native boolean cardPublishResult(int[] rightItemIds);

	public native boolean cardSubmit(int[] itemIds);

	public native boolean cardEnd();

	private native boolean videoDisplayVideo(long userId);

	public native boolean videoOpenCamera();

	public native boolean videoCloseCamera();

	private native boolean videoUndisplayVideo(long userId);

	private native boolean videoActive(long userId, boolean bActive);

	private native boolean videoSetSyncDisplay(boolean bAutoSync);

	private native boolean videoSetParam(long userId, int nWidth, int nHeight,
			int nFPS, int nQpType);

	private native boolean videoGetParam(long userId, VideoParam param);

	private native boolean ftDownloadFile(int fileId, String filePath);

	private native boolean ftUploadFile(String filePath);

	private native boolean ftCancelDownload(int fileId);

	private native boolean ftCancelUpload(int fileId);

	private native boolean asBegin(boolean isDoubleStream);

	private native boolean asEnd();

	/**
	 * Public as well, so pushed frames can go to the native side synchronously through this
	 * overload.
	 */
	public native boolean asPushModeData(byte[] buffer, int fmtType, int width,
			int height, int fps ,long handle );

	public native boolean asPushModeEnable(boolean enable);

	private native boolean roomIDCSetCurrent(String idcID);

	private native boolean qaAddQuestion(String questContent);

	private native boolean qaAddAnswer(String questId, String answerContent);

	private native boolean qaPublish(String questId, boolean bPublish);

	private native boolean qaPush2Panelist(String questId);

	private native boolean qaAssign2Panelist(String questId, long userId);

	private native boolean qaSetReplyByVoice(String questId, boolean bReplyByVoice);

	private native boolean qaNowReplyingByVoice(String questId, boolean bNowReplying);

	private native boolean qaNowReplyingByText(String questId, int duration);

	private native boolean qaSetState(boolean bAutoPushQuestion,
			boolean bAutoPublishQuestion, boolean bQAEnable);

	private native boolean lotteryBegin();

	private native boolean lotteryEnd(String sUserList);

	private native boolean lotteryCancel();

	/**
	 * Returns a string, where most other natives return a boolean; the wrapper reduces it to a
	 * success flag.
	 */
	public native String hongbaoCreateRandom(int nHongBaoMoney,
			int nHongbaoCount, int dwTimeLimit, boolean fixed, String comment);

	public native String hongbaoCreateForSomeBody(int nHongBaoMoney,
			int dwTimeLimit, long llRecvUser, String strRecvUserName,
			String comment);

	public native boolean hongbaoGrab(String id);

	public native boolean hongbaoQueryBalance();

	public native boolean hongbaoQueryGrabList(String id);

	public native boolean hongbaoQueryList();

	public native boolean hongbaoQuerySelfGrabList();

	public native boolean tipQueryTopList(int maxUserCount);

	public native boolean tipQueryTotalAmount();

	/**
	 * Returns the handle stored in cRoutine, with 0 meaning failure.
	 */
	private native long createRTRoutine(String logFileName);

	/**
	 * The one native call here that receives the handle explicitly. It is called only from the
	 * creation task, and only with a non-zero handle.
	 */
	private native boolean setExtraInitParam(long routine, boolean enablePhoneSupport, boolean autoRecordOnServer,
			int videoMaxWidth, int videoMaxHeight, int videoMaxFps, boolean videoAutoFps,
			int fileshareMaxFileQuantity, int fileshareMaxSizePerFile);

	/**
	 * Called before createRTRoutine in the creation task when the document-data flag is set.
	 */
	private native void setSwfdocOff();

	/**
	 * Each event setter is a direct native call made on the caller's thread. No addTask is
	 * involved and cRoutine is not checked, so these can be called before or after creation.
	 */
	@Override
	public native void setLodEvent(IRTEvent.ILodEvent lodEvent);

	@Override
	public native void setAsEvent(IRTEvent.IAsEvent asEvent);

	@Override
	public native void setVideoEvent(IRTEvent.IVideoEvent videoEvent);

	@Override
	public native void setDocEvent(IRTEvent.IDocEvent docEvent);

	@Override
	public native void setRoomEvent(IRTEvent.IRoomEvent roomEvent);

	@Override
	public native void setAuidoEvent(IRTEvent.IAudioEvent audioEvent);

	@Override
	public native void setChatEvent(IRTEvent.IChatEvent chatEvent);

	@Override
	public native void setVoteEvent(IRTEvent.IVoteEvent voteEvent);

	@Override
	public native void setFtEvent(IRTEvent.IFtEvent ftEvent);

	@Override
	public native void setQaEvent(IRTEvent.IQaEvent qaEvent);

	@Override
	public native void setHongbaoEvent(IRTEvent.IHongbaoEvent hongbaoEvent);

	@Override
	public native void setAsHardwareDecode(boolean hardwareDecode);

	@Override
	public native void setVideoHardwareDecode(boolean hardwareDecode);

	/**
	 * The user-info lookups and docGetCurrentDoc return native results synchronously, with no task
	 * or handle check.
	 */
	@Override
	public native UserInfo getMyUserInfo();

	@Override
	public native UserInfo getUserInfoByID(long userID);

	@Override
	public native PduDoc docGetCurrentDoc();

	/**
	 * The volume setters take a byte and are called directly, unlike the microphone and speaker
	 * open and close calls, which go through tasks.
	 */
	@Override
	public native boolean audioSetSpeakerVolume(byte volume);

	@Override
	public native boolean audioSetMicVolume(byte volume);

	/**
	 * Protected so that subclasses can reach it; audioSetVadFlag and audioGetVadFlag are the
	 * task-based callers within this class.
	 */
	protected native boolean setVadFlag(boolean vadflag);

	protected native boolean getVadFlag();

	@Override
	public native boolean initPrvgFromXml(String xml);

	@Override
	public native void setAllowLodWithMic();

	@Override
	public native void qaHistoryOff(boolean off);

	@Override
	public native boolean asForceKey();

	@Override
	public native void setLogLevel(int level);
	
	/**
	 * The token queries return their int result directly, with no callback.
	 */
	@Override
	public native int roomDetectToken();

	@Override
	public native int roomGetToken();

	/**
	 * Returns the native list of data-centre entries directly; roomIDCSetCurrent is the task-based
	 * setter.
	 */
	@Override
	public native IDCInfo[] roomIDCGetList();

	@Override
	public native String roomIDCGetCurrent();

	/**
	 * Vote export, import and query run synchronously on the caller's thread, unlike the other
	 * vote operations above.
	 */
	@Override
	public native boolean voteExport(String filePath);

	@Override
	public native boolean voteImport(String filePath);

	@Override
	public native VoteGroup voteQuary(String qid);
}
