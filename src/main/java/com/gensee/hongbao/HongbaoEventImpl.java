/*
 * Implements the engine's red-packet and tip event interfaces and forwards each event, arguments
 * unchanged, to one of two separately set app callbacks. Red-packet events go to the
 * IHongbaoCallBack and tip events to the ITipInfoCallBack. Each forwarder checks only its own
 * callback, so an event whose callback is unset is dropped, and setting one callback does not
 * affect the other. It does not extend AbsModule, so it has no room, routine or user id.
 */
package com.gensee.hongbao;

import com.gensee.callback.IHongbaoCallBack;
import com.gensee.callback.ITipInfoCallBack;
import com.gensee.routine.IRTEvent;

/**
 * Red-packet and tip events, handed on to the app's callbacks.
 */
public class HongbaoEventImpl implements IRTEvent.IHongbaoEvent, IRTEvent.ITipInfoEvent {
    /**
     * Null until setHongbaoCallBack runs; setting null later stops forwarding.
     */
    private IHongbaoCallBack cb;
    /**
     * Null until setOnTipInfoCallBack runs; the three tip events depend only on this field.
     */
    private ITipInfoCallBack tipCb;

    public void setHongbaoCallBack(IHongbaoCallBack callBack) {
        cb = callBack;
    }

    public void setOnTipInfoCallBack(ITipInfoCallBack callBack) {
        tipCb = callBack;
    }

    @Override
    public void onHongbaoCreate(int code, String hongbaoId) {
        if (cb != null) cb.onHongbaoCreate(code, hongbaoId);
    }

    @Override
    public void onHongbaoComingNotify(HongbaoInfo hb) {
        if (cb != null) cb.onHongbaoComingNotify(hb);
    }

    @Override
    public void onHongbaoGrabHongbao(int code, String hongbaoId, int amount) {
        if (cb != null) cb.onHongbaoGrabHongbao(code, hongbaoId, amount);
    }

    @Override
    public void onHongbaoGrabbedNotify(String hongbaoId, GrabInfo grabInfo, int amount) {
        if (cb != null) cb.onHongbaoGrabbedNotify(hongbaoId, grabInfo, amount);
    }

    @Override
    public void onHongbaoQuerySelfGrabList(UserGrabInfo[] grabList) {
        if (cb != null) cb.onHongbaoQuerySelfGrabList(grabList);
    }

    @Override
    public void onHongbaoQueryHongbaoGrabList(String hongbaoId, GrabInfo[] grabList) {
        if (cb != null) cb.onHongbaoQueryHongbaoGrabList(hongbaoId, grabList);
    }

    @Override
    public void onHongbaoQueryHongbaoList(HongbaoInfo[] hongbaoList) {
        if (cb != null) cb.onHongbaoQueryHongbaoList(hongbaoList);
    }

    /**
     * Here the result code is a boolean, not the int codes the other events carry.
     */
    @Override
    public void onHongbaoQueryBalance(boolean code, int balance) {
        if (cb != null) cb.onHongbaoQueryBalance(code, balance);
    }

    @Override
    public void onTipComingNotify(TipInfo tipInfo, int status) {
        if (tipCb != null) tipCb.onTipComingNotify(tipInfo, status);
    }

    @Override
    public void onTipQueryTotalAmount(int code, int amount) {
        if (tipCb != null) tipCb.onTipQueryTotalAmount(code, amount);
    }

    @Override
    public void onTipQueryTopList(int code, TipInfo[] tipList) {
        if (tipCb != null) tipCb.onTipQueryTopList(code, tipList);
    }
}
