/*
 * On-demand events for the app; LodEventImpl forwards the engine's resource add and remove as
 * onLodAdd and onLodRemove, and a failure or removal carries only the id.
 */
package com.gensee.callback;

import com.gensee.routine.LiveodItem;

public interface ILodCallBack {
    void onLodStart(LiveodItem item);

    void onLodSkip(LiveodItem item);

    void onLodPause(LiveodItem item);

    void onLodStop(LiveodItem item);

    void onLodPlaying(LiveodItem item);

    void onLodAdd(LiveodItem item);

    void onLodFailed(String id);

    void onLodRemove(String id);
}
