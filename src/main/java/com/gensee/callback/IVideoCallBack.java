/*
 * Video events for the app: join result, the local camera's availability and open or close, remote
 * users' display, activation, join and leave, and frame bytes passed with user id, size, format
 * and ratio.
 */
package com.gensee.callback;

import com.gensee.routine.UserInfo;

public interface IVideoCallBack {
    void onVideoJoinConfirm(boolean success);

    void onVideoCameraAvailiable(boolean available);

    void onVideoCameraOpened();

    void onVideoCameraClosed();

    void onVideoDisplay(UserInfo user);

    void onVideoUndisplay(long userId);

    void onVideoActived(UserInfo user, boolean actived);

    void onVideoJoin(UserInfo user);

    void onVideoLeave(long userId);

    void onVideoDataRender(long userId, int width, int height, int format, float ratio, byte[] data);
}
