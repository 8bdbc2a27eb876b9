/*
 * AS events for the app: join result, begin with the owner's id, end, and frame bytes with their
 * size.
 */
package com.gensee.callback;

public interface IAsCallBack {
    void onAsJoinConfirm(boolean success);

    void onAsBegin(long ownerId);

    void onAsEnd();

    void onAsData(byte[] data, int width, int height);
}
