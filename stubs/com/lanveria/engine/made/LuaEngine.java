package com.lanveria.engine.made;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lanveria.enginedfqpgj.vivo.GameActivity;

/**
 * Stand-in for the native Lua engine and renderer, which are not rebuilt. Its Lua thread is the
 * main looper; a call into Lua is logged with tag "Lua"; luaCallJava plays Lua's side of a call.
 */
public class LuaEngine {
    public static void runOnLuaThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void callLua(String function) {
        Log.i("Lua", function + " Id=" + Dict.getInt("LuaEvent", "Id") + " Data=" + Dict.getString("LuaEvent", "Data"));
    }

    /**
     * Does what Lua does to call Java: on the Lua thread, sets Dict LuaCall Id and Data and calls
     * the activity's OnLuaCall.
     */
    public static void luaCallJava(final int code, final String data) {
        runOnLuaThread(() -> {
            Dict.setInt("LuaCall", "Id", code);
            Dict.setString("LuaCall", "Data", data);
            GameActivity.mActivity.OnLuaCall();
        });
    }
}
