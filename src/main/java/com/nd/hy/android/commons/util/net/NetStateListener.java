/*
 * Callback that NetStateManager calls with the new state whenever connectivity changes.
 */
package com.nd.hy.android.commons.util.net;

public interface NetStateListener {
    void onNetStateChanged(NetStateManager.NetState state);
}
