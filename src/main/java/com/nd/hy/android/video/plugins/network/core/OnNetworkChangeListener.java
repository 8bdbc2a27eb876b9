/*
 * Receives the type of each newly connected network from NetworkChangeMonitor.
 */
package com.nd.hy.android.video.plugins.network.core;

import com.nd.hy.android.error.log.model.NetworkType;

public interface OnNetworkChangeListener {

    void onChange(NetworkType networkType);
}
