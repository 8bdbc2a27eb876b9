package com.gensee.callback;

import com.gensee.routine.IRTEvent;

/**
 * The app's side of the engine's IVoteEvent: the module hands each event on unchanged.
 */
public interface IVoteCallBack extends IRTEvent.IVoteEvent {
}
