package com.lanveria.enginedfqpgj.vivo;

import android.os.Bundle;
import android.os.Message;

import com.lanveria.engine.made.Dict;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Turns Lua's call (Dict LuaCall Id and Data) into one message for Game's handler.
 */
public class LuaCallManager {
    private static final LuaCallManager instance = new LuaCallManager();

    public static LuaCallManager getInstance() {
        return instance;
    }

    /**
     * The message's what is the code. Its Bundle holds "data", the whole string, and, when that
     * is a JSON object, each field: ints with putInt, all other values as strings.
     */
    public void startLuaCall() {
        String data = Dict.getString("LuaCall", "Data");
        Bundle bundle = new Bundle();
        try {
            JSONObject json = new JSONObject(data);
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                Object value = json.get(key);
                if (value instanceof Integer) {
                    bundle.putInt(key, (Integer) value);
                } else {
                    bundle.putString(key, value.toString());
                }
            }
        } catch (JSONException e) {
            // Not a JSON object: only "data" is passed on.
        }
        bundle.putString("data", data);
        Message msg = Message.obtain(Game.getGameHandler(), Dict.getInt("LuaCall", "Id"));
        msg.setData(bundle);
        msg.sendToTarget();
    }
}
