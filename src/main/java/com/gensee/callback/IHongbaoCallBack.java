package com.gensee.callback;

import com.gensee.routine.IRTEvent;

/**
 * The app's side of the engine's IHongbaoEvent: the module hands each event on unchanged.
 */
public interface IHongbaoCallBack extends IRTEvent.IHongbaoEvent {
}
