package com.lanveria.enginedfqpgj.vivo;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.lanveria.engine.made.LuaEngine;
import com.tencent.bugly.crashreport.CrashReport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The app's start on Robolectric: Game launches, Lua makes one call, and the log shows both.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {
    @Test
    public void start() {
        ShadowLog.stream = System.out;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Bugly's upload goes to this machine, where nothing answers.
        CrashReport.setServerUrl("http://127.0.0.1:9/");
        try {
            Robolectric.buildActivity(Game.class).setup();
            LuaEngine.luaCallJava(1010, "{\"hello\":\"from Lua\"}");
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
    }
}
