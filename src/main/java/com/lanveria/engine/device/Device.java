package com.lanveria.engine.device;

import android.app.Activity;
import android.content.Intent;

import com.lanveria.app.core.HandlerManager;
import com.lanveria.enginedfqpgj.vivo.GameActivity;

/**
 * Device work for Lua: its own activity results, and pause and resume.
 */
public class Device {
    private static final Device instance = new Device();
    private Activity activity;
    private int requestCode;
    private int permissionRequestCode;

    public static Device getInstance() {
        return instance;
    }

    public void init(Activity activity, int requestCode, int permissionRequestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.permissionRequestCode = permissionRequestCode;
    }

    /**
     * Returns true only for Device's own request code, after passing the result to Lua.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != this.requestCode) {
            return false;
        }
        HandlerManager.getHandlerManager().handler(requestCode, data, "");
        return true;
    }

    public void onPause() {
        GameActivity.runOnLuaThread(() -> GameActivity.call_lua("event_pause"));
    }

    public void onResume() {
        GameActivity.runOnLuaThread(() -> GameActivity.call_lua("event_resume"));
    }
}
