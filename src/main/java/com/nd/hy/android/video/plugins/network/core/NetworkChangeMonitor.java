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
 * While registered, tells its listeners the network type after each connectivity change that
 * leaves a connection.
 */
public class NetworkChangeMonitor extends BroadcastReceiver {

    private static final NetworkChangeMonitor INSTANCE = new NetworkChangeMonitor();

    private final List<OnNetworkChangeListener> listeners = new ArrayList<>();
    private boolean registered;

    public static NetworkChangeMonitor getInstance() {
        return INSTANCE;
    }

    public void addListener(OnNetworkChangeListener listener) {
        listeners.add(listener);
    }

    public void register(Context context) {
        if (!registered) {
            context.getApplicationContext().registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            registered = true;
        }
    }

    public void unregister(Context context) {
        if (registered) {
            context.getApplicationContext().unregisterReceiver(this);
            registered = false;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return;
        }
        NetworkType type = info.getType() == ConnectivityManager.TYPE_WIFI ? NetworkType.TypeWifi : NetworkType.TypeMobile;
        for (OnNetworkChangeListener listener : new ArrayList<>(listeners)) {
            listener.onChange(type);
        }
    }
}
