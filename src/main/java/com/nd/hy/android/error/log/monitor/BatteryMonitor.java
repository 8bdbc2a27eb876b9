/*
 * Caches the device battery percentage by listening for battery-change broadcasts through one
 * lazily created shared instance. register attaches the receiver to a context once, onReceive
 * recomputes the level from each broadcast, and getBatteryLevel returns the last value. That value
 * stays 0 until the first broadcast arrives.
 */
package com.nd.hy.android.error.log.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.nd.sdp.imapp.fix.Hack;

public class BatteryMonitor extends BroadcastReceiver {

    private static BatteryMonitor instance;

    private boolean registered;

    private float batteryLevel;


    public static BatteryMonitor getInstance() {
        if (instance == null) {
            instance = new BatteryMonitor();
        }
        return instance;
    }

    private BatteryMonitor() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
            int level = intent.getIntExtra("level", 0);
            int scale = intent.getIntExtra("scale", 0);
            // Converts level over scale to a percentage, so level 45 with scale 50 gives 90.0. A
            // missing scale defaults to 0, and the float division then yields NaN or Infinity
            // instead of throwing.
            batteryLevel = level * 100.0F / scale;
        }
    }


    public void register(Context context) {
        if (!registered) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            try {
                context.registerReceiver(this, filter);

            } catch (Exception e) {
                e.printStackTrace();
            }

            registered = true;
        }
    }


    public void unregister(Context context) {
        registered = false;
        try {
            context.unregisterReceiver(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public float getBatteryLevel() {
        return batteryLevel;
    }
}
