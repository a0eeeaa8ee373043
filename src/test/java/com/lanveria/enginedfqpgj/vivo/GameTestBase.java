package com.lanveria.enginedfqpgj.vivo;

import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;

import com.lanveria.engine.made.LuaEngine;
import com.tencent.bugly.crashreport.CrashReport;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/**
 * Starts Game as the app does and plays Lua's side: calls into Java, and the calls into Lua that
 * the engine stand-in logs as "function Id=… Data=…".
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    protected ActivityController<Game> controller;
    protected Game game;

    @Before
    public void startGame() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Game.setIsSetScreenOrientation(false);
        controller = launch(null);
        game = controller.get();
    }

    /**
     * Bugly replaces the JVM's uncaught-exception handler, which would end the test JVM on any
     * stray exception: the previous one is kept. Its upload goes to this machine, where nothing
     * answers.
     */
    protected static ActivityController<Game> launch(Bundle savedInstanceState) {
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        CrashReport.setServerUrl("http://127.0.0.1:9/");
        try {
            ActivityController<Game> controller = Robolectric.buildActivity(Game.class);
            return savedInstanceState == null ? controller.setup() : controller.setup(savedInstanceState);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Lua calls Java with code and data.
     */
    protected static void lua(int code, String data) {
        LuaEngine.luaCallJava(code, data);
        idle();
    }

    /**
     * The last call into Lua's function, as "function Id=… Data=…", or null.
     */
    protected static String lastCall(String function) {
        String last = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Lua")) {
            if (item.msg.startsWith(function + " ")) {
                last = item.msg;
            }
        }
        return last;
    }

    /**
     * The Data of a call into Lua, as JSON.
     */
    protected static JSONObject data(String call) throws JSONException {
        return new JSONObject(call.substring(call.indexOf(" Data=") + 6));
    }

    /**
     * Waits up to ten seconds for a call into Lua's function made by work off the main thread.
     */
    protected static String awaitCall(String function) throws InterruptedException {
        for (int i = 0; i < 200 && lastCall(function) == null; i++) {
            Thread.sleep(50);
            idle();
        }
        return lastCall(function);
    }
}
