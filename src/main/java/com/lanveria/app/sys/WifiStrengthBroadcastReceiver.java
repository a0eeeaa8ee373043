package com.lanveria.app.sys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import com.lanveria.engine.made.Dict;

/**
 * Writes the wifi signal level, 0 to 4, to Dict SignalStrength wifi on RSSI_CHANGED.
 */
public class WifiStrengthBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        int rssi = intent.getIntExtra(WifiManager.EXTRA_NEW_RSSI, Integer.MIN_VALUE);
        Dict.setInt("SignalStrength", "wifi", WifiManager.calculateSignalLevel(rssi, 5));
    }
}
