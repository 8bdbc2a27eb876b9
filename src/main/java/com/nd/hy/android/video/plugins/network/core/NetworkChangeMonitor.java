/*
 * A process-wide receiver of connectivity broadcasts. register attaches the single instance to the
 * application context, and unregister detaches it. In between, onReceive maps the active connected
 * network to a NetworkType and passes it to every listener added. A disconnect produces no call.
 */
package com.nd.hy.android.video.plugins.network.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.nd.hy.android.error.log.model.NetworkType;

import java.util.ArrayList;
import java.util.List;

/**
 * While registered (with the application it was last registered in), tells its listeners the network type after each connectivity change that
 * leaves a connection.
 */
public class NetworkChangeMonitor extends BroadcastReceiver {

    private static final NetworkChangeMonitor INSTANCE = new NetworkChangeMonitor();

    private final List<OnNetworkChangeListener> listeners = new ArrayList<>();
    private Context registeredWith;

    public static NetworkChangeMonitor getInstance() {
        return INSTANCE;
    }

    public void addListener(OnNetworkChangeListener listener) {
        listeners.add(listener);
    }

    public void removeListener(OnNetworkChangeListener listener) {
        listeners.remove(listener);
    }

    /**
     * Comparing application contexts means repeated calls from different screens of the same app
     * register only once, since the recorded context then matches.
     */
    public void register(Context context) {
        Context application = context.getApplicationContext();
        if (registeredWith != application) {
            application.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            registeredWith = application;
        }
    }

    public void unregister(Context context) {
        // Unregisters from the context recorded by register; when nothing is recorded, the call
        // does nothing.
        if (registeredWith != null) {
            registeredWith.unregisterReceiver(this);
            registeredWith = null;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // No active network, or one not yet connected, ends here, so listeners hear only of
        // connections.
        if (info == null || !info.isConnected()) {
            return;
        }
        // Every connected type other than Wi-Fi, such as Ethernet, is reported as mobile.
        NetworkType type = info.getType() == ConnectivityManager.TYPE_WIFI ? NetworkType.TypeWifi : NetworkType.TypeMobile;
        // Iterating over a copy lets a listener remove itself inside onChange without a
        // ConcurrentModificationException.
        for (OnNetworkChangeListener listener : new ArrayList<>(listeners)) {
            listener.onChange(type);
        }
    }
}
