/*
 * Forwards the engine's on-demand events to the app's ILodCallBack when it is set and drops them
 * otherwise. Some names differ between the two sides: resource add and remove arrive as
 * onLodResourceAdd and onLodResourceRemove and go out as onLodAdd and onLodRemove.
 */
package com.gensee.lod;

import com.gensee.callback.ILodCallBack;
import com.gensee.room.AbsModule;
import com.gensee.routine.IRTEvent;
import com.gensee.routine.LiveodItem;

/**
 * On-demand (LOD) events, handed on to the app's ILodCallBack.
 */
public class LodEventImpl extends AbsModule implements IRTEvent.ILodEvent {
    private ILodCallBack cb;

    public void setLodCallBack(ILodCallBack callBack) {
        cb = callBack;
    }

    @Override
    protected String onGetLogTag() {
        return "LodEventImpl";
    }

    /**
     * The join result stops here; ILodCallBack has no method for it.
     */
    @Override
    public void onLodJoinConfirm(boolean success) {
    }

    @Override
    public void onLodResourceAdd(LiveodItem res) {
        if (cb != null) cb.onLodAdd(res);
    }

    @Override
    public void onLodResourceRemove(String oid) {
        if (cb != null) cb.onLodRemove(oid);
    }

    @Override
    public void onLodStart(LiveodItem res) {
        if (cb != null) cb.onLodStart(res);
    }

    @Override
    public void onLodPlaying(LiveodItem res) {
        if (cb != null) cb.onLodPlaying(res);
    }

    @Override
    public void onLodSkip(LiveodItem res) {
        if (cb != null) cb.onLodSkip(res);
    }

    @Override
    public void onLodPause(LiveodItem res) {
        if (cb != null) cb.onLodPause(res);
    }

    @Override
    public void onLodStop(LiveodItem res) {
        if (cb != null) cb.onLodStop(res);
    }

    @Override
    public void onLodFailed(String id) {
        if (cb != null) cb.onLodFailed(id);
    }
}
