package com.lanveria.enginedfqpgj.vivo;

import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;

import com.lanveria.engine.made.LuaEngine;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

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
     * stray exception: the previous one is kept.
     */
    protected static ActivityController<Game> launch(Bundle savedInstanceState) {
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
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
