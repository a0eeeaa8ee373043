package com.lanveria.app.core;

import android.content.Intent;
import android.text.TextUtils;

import com.lanveria.engine.made.Dict;
import com.lanveria.enginedfqpgj.vivo.GameActivity;

/**
 * Passes Java's answers to Lua: the data goes to Dict LuaEvent, then the Lua function is called.
 */
public class HandlerManager {
    private static final HandlerManager handlerManager = new HandlerManager();

    public static HandlerManager getHandlerManager() {
        return handlerManager;
    }

    /**
     * Callers are already on the Lua thread.
     */
    public void luaCallEvent(String event, String data) {
        Dict.setString("LuaEvent", "Data", data);
        GameActivity.call_lua(event);
    }

    /**
     * On the Lua thread, sets LuaEvent Id and calls luaEvent, or "event_handler" when it is empty,
     * with data as text: an Intent as its URI, null as "".
     */
    public void handler(final int id, final Object data, final String luaEvent) {
        GameActivity.runOnLuaThread(() -> {
            Dict.setInt("LuaEvent", "Id", id);
            String text = data instanceof Intent ? ((Intent) data).toUri(0) : data == null ? "" : data.toString();
            luaCallEvent(TextUtils.isEmpty(luaEvent) ? "event_handler" : luaEvent, text);
        });
    }

    public void handle(final String event, final Intent intent) {
        GameActivity.runOnLuaThread(() -> luaCallEvent(event, intent.toUri(0)));
    }
}
