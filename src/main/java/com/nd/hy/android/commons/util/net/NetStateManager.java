/*
 * Holds the application context and a listener list; init must run first, since getNetState and
 * isNetworkAvailable read the context it sets. init registers a receiver for connectivity
 * broadcasts that, on each one, reads the current state and passes it to every registered
 * listener.
 */
package com.nd.hy.android.commons.util.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The device's connectivity, and listeners told on the main thread when it changes. */
public final class NetStateManager {

    public enum NetState {
        NONE, WIFI, MOBILE
    }

    private static Context sContext;
    /**
     * Copy-on-write, so a listener can register or unregister listeners from inside its callback
     * without breaking the loop that notifies them.
     */
    private static final List<NetStateListener> LISTENERS = new CopyOnWriteArrayList<>();

    private NetStateManager() {
    }

    /** Starts watching connectivity; called once when the application starts. */
    @SuppressWarnings("deprecation")
    public static void init(Context context) {
        sContext = context.getApplicationContext();
        // Registered without a handler, so onReceive runs on the main thread.
        sContext.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                NetState state = getNetState();
                for (NetStateListener l : LISTENERS) {
                    l.onNetStateChanged(state);
                }
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @SuppressWarnings("deprecation")
    public static NetState getNetState() {
        ConnectivityManager cm = (ConnectivityManager) sContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetState.NONE;
        }
        // Any connected type other than Wi-Fi, not only cellular, reports MOBILE.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NetState.WIFI : NetState.MOBILE;
    }

    /** Whether a network is connected; with wifiOnly, whether it is Wi-Fi. */
    public static boolean isNetworkAvailable(boolean wifiOnly) {
        NetState state = getNetState();
        return wifiOnly ? state == NetState.WIFI : state != NetState.NONE;
    }

    public static void registerListener(NetStateListener listener) {
        // Equal listeners are added once, so registering twice needs only one unregister.
        if (!LISTENERS.contains(listener)) {
            LISTENERS.add(listener);
        }
    }

    public static void unregisterListener(NetStateListener listener) {
        LISTENERS.remove(listener);
    }
}
