/*
 * Callbacks the app implements for room events: the lifecycle from init through join, reconnect
 * and leave; room state such as lock, publish, record, chat and free mode; members joining,
 * updating and leaving; roll call and hand raising; lottery; and network reports. Some methods
 * return values to the caller. onGetContext and getServiceType supply the app's Context and its
 * service kind. The onSettingQuery overloads answer a key with an int or a string, and the int
 * form takes a default.
 */
package com.gensee.callback;

import android.content.Context;

import com.gensee.common.ServiceType;
import com.gensee.routine.State;
import com.gensee.routine.UserInfo;

/**
 * Room events for the app, raised by RTRoom.
 */
public interface IRoomCallBack {
    void onInit(boolean success);

    void onRoomJoin(int result, UserInfo self, boolean svrFailover);

    void onRoomLeave(int reason);

    void onRoomReconnecting();

    Context onGetContext();

    ServiceType getServiceType();

    void onRoomLock(boolean locked);

    void onRoomPublish(State state);

    void onRoomRecord(State state);

    void onRoomData(String key, long value);

    void onChatMode(int mode);

    void onFreeMode(boolean free);

    void onRoomBroadcastMsg(String msg);

    void onRoomUserJoin(UserInfo user);

    void onRoomUserUpdate(UserInfo user);

    void onRoomUserLeave(UserInfo user);

    void onRoomRollcall(int timeout);

    void onRoomRollcallAck(long userId);

    void onRoomHandup(long userId, String data);

    void onRoomHanddown(long userId);

    void onLottery(byte state, String users);

    int onSettingQuery(String key, int defValue);

    String onSettingQuery(String key);

    void onSettingSet(String key, String value);

    void onSettingSet(String key, int value);

    void OnUpgradeNotify(String url);

    void onNetworkReport(byte level);

    void onNetworkBandwidth(int up, int down);

    void onRoomPhoneServiceStatus(boolean available);

    void onRoomPhoneCallingStatus(String phone, int status, int errorCode);
}
