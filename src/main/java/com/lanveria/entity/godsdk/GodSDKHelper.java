/*
 * Relays each activity lifecycle callback to GodSDK.call under the callback's own name, passing
 * along any intent or result arguments. The activity has to call these from its matching callbacks
 * for the SDK to see them. AlipaySimpleCheckAccount separately records in Dict whether one package
 * is installed.
 */
package com.lanveria.entity.godsdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.lanveria.engine.made.Dict;
import com.lanveria.godsdk.core.GodSDK;

/**
 * Forwards the activity's lifecycle to the channel SDK.
 */
public class GodSDKHelper {
    private static final GodSDKHelper instance = new GodSDKHelper();

    public static GodSDKHelper getInstance() {
        return instance;
    }

    public void init() {
        GodSDK.getInstance().call("init");
    }

    public void onCreate() {
        GodSDK.getInstance().call("onCreate");
    }

    public void onStart() {
        GodSDK.getInstance().call("onStart");
    }

    public void onRestart() {
        GodSDK.getInstance().call("onRestart");
    }

    public void onResume() {
        GodSDK.getInstance().call("onResume");
    }

    public void onPause() {
        GodSDK.getInstance().call("onPause");
    }

    public void onStop() {
        GodSDK.getInstance().call("onStop");
    }

    public void onDestroy() {
        GodSDK.getInstance().call("onDestroy");
    }

    public void onNewIntent(Intent intent) {
        GodSDK.getInstance().call("onNewIntent", intent);
    }

    /**
     * The three arguments are passed to GodSDK unchanged and in the same order.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        GodSDK.getInstance().call("onActivityResult", requestCode, resultCode, data);
    }

    /**
     * Tells Lua through Dict GodSDK alipay whether the Alipay app is installed: 1 or 0.
     */
    public void AlipaySimpleCheckAccount(Activity activity) {
        // The check starts from "installed" and is reset to 0 only when getPackageInfo throws
        // NameNotFoundException, which happens for a package absent from the device.
        int installed = 1;
        try {
            activity.getPackageManager().getPackageInfo("com.eg.android.AlipayGphone", 0);
        } catch (PackageManager.NameNotFoundException e) {
            installed = 0;
        }
        Dict.setInt("GodSDK", "alipay", installed);
    }
}
