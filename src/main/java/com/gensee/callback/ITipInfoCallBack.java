package com.gensee.callback;

import com.gensee.routine.IRTEvent;

/**
 * The app's side of the engine's ITipInfoEvent: the module hands each event on unchanged.
 */
public interface ITipInfoCallBack extends IRTEvent.ITipInfoEvent {
}
