package com.lanveria.enginedfqpgj.vivo;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.os.Process;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.lanveria.engine.made.LuaEngine;

import java.io.File;

/**
 * Base of Game: starts the game view and joins the activity to the Lua engine.
 */
public abstract class GameActivity extends Activity {
    /**
     * The current activity, set by each CreateApp.
     */
    public static GameActivity mActivity;

    protected void CreateApp(Bundle savedInstanceState) {
        mActivity = this;
        onBeforeInitGL(savedInstanceState);
        // The engine draws into this view.
        setContentView(new FrameLayout(this));
    }

    protected void onBeforeInitGL(Bundle savedInstanceState) {
    }

    /**
     * The engine calls this on the Lua thread when Lua calls Java.
     */
    public void OnLuaCall() {
    }

    public static void runOnLuaThread(Runnable runnable) {
        LuaEngine.runOnLuaThread(runnable);
    }

    public static void call_lua(String function) {
        LuaEngine.callLua(function);
    }

    public static void terminateProcess() {
        mActivity.finish();
        Process.killProcess(Process.myPid());
    }

    /**
     * The app's pictures folder, created when missing.
     */
    public static String getImagePath() {
        File dir = mActivity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        return dir.getPath();
    }

    protected abstract void showDialog(String title, String content);

    /**
     * Returns true when the key was handled.
     */
    protected boolean onHandleKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return onHandleKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }
}
