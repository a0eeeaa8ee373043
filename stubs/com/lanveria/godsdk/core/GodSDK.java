package com.lanveria.godsdk.core;

import android.util.Log;

/**
 * Stand-in for the channel SDK (login, pay, ads, share), which is not rebuilt: it takes the
 * activity's calls and logs each with tag "GodSDK". It logs in, pays and shows nothing.
 */
public class GodSDK {
    private static final GodSDK instance = new GodSDK();

    public static GodSDK getInstance() {
        return instance;
    }

    /**
     * Takes one lifecycle call by name, with its arguments.
     */
    public void call(String name, Object... args) {
        StringBuilder text = new StringBuilder(name);
        for (Object arg : args) {
            text.append(' ').append(arg);
        }
        Log.i("GodSDK", text.toString());
    }
}
