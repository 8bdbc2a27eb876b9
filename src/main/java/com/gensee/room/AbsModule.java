package com.gensee.room;

import com.gensee.routine.IRoutine;

/**
 * Base of the room's event modules: they reach the routine and the room's pool through the room
 * they were attached to.
 */
public abstract class AbsModule {
    protected long localUserId;
    private RTRoom roomFunc;

    public void setUserId(long userId) {
        localUserId = userId;
    }

    public void setRoomFunc(RTRoom room) {
        roomFunc = room;
    }

    public IRoutine getRoutine() {
        return roomFunc == null ? null : roomFunc.getRoutine();
    }

    public void postPool(Runnable runnable) {
        if (roomFunc != null) {
            roomFunc.postPool(runnable);
        }
    }

    public void release() {
    }

    protected abstract String onGetLogTag();

    public void onRoomData(String key, long roomId, long userId) {
    }
}
