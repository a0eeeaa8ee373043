/*
 * Forwards each tag and message unchanged to the android.util.Log call of the same level: d, i or
 * v.
 */
package com.lanveria.app.debug;

/**
 * The project's log, written to android.util.Log.
 */
public class Log {
    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }

    public static void v(String tag, String msg) {
        android.util.Log.v(tag, msg);
    }
}
