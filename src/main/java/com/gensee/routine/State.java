package com.gensee.routine;

import com.nd.sdp.imapp.fix.Hack;

/**
 * state of a room activity such as publishing or recording
 */
public class State {
	/**
	 * These are shared instances, but the IsX methods compare the byte. A new State((byte) 1)
	 * therefore counts as running although it is not S_RUNNING; compare with getValue(), not ==.
	 */
	public static final State S_NONE = new State((byte) 0);
	public static final State S_RUNNING = new State((byte) 1);
	public static final State S_STOPPED = new State((byte) 2);
	public static final State S_PAUSED = new State((byte) 3);

	protected byte _D;

	// refers to the hotfix Hack class without running it
	static {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * Leaves _D at 0, so a State made this way reads as none.
	 */
	public State() {
	}
	
	public byte getValue() {
		return _D;
	}
	public State(byte value) {
		_D = value;
	}
	/**
	 * Package-private; code outside com.gensee.routine must use getValue().
	 */
	boolean IsNone() {
		return _D == 0;
	}
	boolean IsRunning() {
		return _D == 1;
	}
	boolean IsStopped() {
		return _D == 2;
	}
	boolean IsPaused() {
		return _D == 3;
	}
}
