package com.gensee.callback;

import com.gensee.routine.IRTEvent;

/**
 * The app's side of the engine's IDocEvent: the module hands each event on unchanged.
 */
public interface IDocCallBack extends IRTEvent.IDocEvent {
}
