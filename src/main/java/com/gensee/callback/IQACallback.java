package com.gensee.callback;

import com.gensee.routine.IRTEvent;

/**
 * The app's side of the engine's IQaEvent: the module hands each event on unchanged.
 */
public interface IQACallback extends IRTEvent.IQaEvent {
}
