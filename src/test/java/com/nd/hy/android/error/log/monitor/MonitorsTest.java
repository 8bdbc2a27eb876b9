/*
 * Exercises two singletons. BatteryMonitor turns battery-change broadcasts into a percentage.
 * NetMonitor reports the active network type and, once started, fills in DNS and IP values.
 * Network state is set through Robolectric's connectivity shadow. The network test points
 * AppConfig at a server started for the test, whose store records the lookups.
 */
package com.nd.hy.android.error.log.monitor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.hy.up91.android.edu.base.config.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MonitorsTest {

    @Test
    public void batteryMonitorFollowsBatteryBroadcasts() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The monitor is a singleton, so the test registers it before sending broadcasts and
        // unregisters it at the end.
        BatteryMonitor monitor = BatteryMonitor.getInstance();
        monitor.register(activity);
        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45).putExtra("scale", 50));
        // Idling the main looper delivers the broadcast before the level is read.
        shadowOf(Looper.getMainLooper()).idle();
        // level 45 out of scale 50 gives 45 / 50 × 100 = 90.
        assertEquals(90f, monitor.getBatteryLevel(), 0.01f);
        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 10).putExtra("scale", 100));
        shadowOf(Looper.getMainLooper()).idle();
        // level 10 out of scale 100 gives 10.
        assertEquals(10f, monitor.getBatteryLevel(), 0.01f);
        monitor.unregister(activity);
    }

    @Test
    public void netMonitorReportsTheNetworkTypeAndTheLookedUpDns() throws Exception {
        StandInServer server = StandInServer.start(0);
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            // Points the app's base URL at the test server, so lookups reach that server's store.
            AppConfig.setBaseUrl(activity, server.getBaseUrl());
            ShadowConnectivityManager connectivity =
                    shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE));
            NetMonitor monitor = NetMonitor.getInstance();
            monitor.start(activity);

            connectivity.setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI));
            // The type is read from the active network on every call, and a null network gives
            // "none".
            assertEquals("wifi", monitor.getNetworkType(activity));
            connectivity.setActiveNetworkInfo(network(ConnectivityManager.TYPE_MOBILE));
            assertEquals("mobile", monitor.getNetworkType(activity));
            connectivity.setActiveNetworkInfo(null);
            assertEquals("none", monitor.getNetworkType(activity));

            // Waits up to 100 × 50 ms = 5 s for the IP to be filled in off the test thread.
            for (int i = 0; i < 100 && monitor.getIp() == null; i++) {
                Thread.sleep(50);
            }
            assertEquals("127.0.0.1", monitor.getDns());
            assertEquals("127.0.0.1", monitor.getIp());
            // The first recorded lookup must be four lowercase letters followed by digits.
            assertEquals(true, server.getStore().list("dnsLookups").get(0).asText().matches("[a-z]{4}\\d+"));
        } finally {
            // The server is stopped in finally, so it closes even when an assertion fails.
            server.stop();
        }
    }

    private static NetworkInfo network(int type) {
        // Builds a connected, available NetworkInfo of the given type with subtype 0.
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED);
    }
}
