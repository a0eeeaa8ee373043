/*
 * Checks the start dialog and what Game does at each lifecycle step, driving it through controller
 * and reading Lua calls, Dict values, logs and Robolectric shadows. The start dialog's time counts
 * only while the activity is started. The close code works in two steps: the first closes the
 * dialog, and a repeat tells Lua the splash is finished. Other tests cover stored brightness, the
 * channel SDK's log of lifecycle calls, results Game keeps for itself, clipboard and signal values
 * in Dict, the storage prompt and the warning about activities not being kept.
 */
package com.lanveria.enginedfqpgj.vivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.lanveria.app.AppStartDialog;
import com.lanveria.engine.made.Dict;

import org.junit.Test;
import org.robolectric.shadows.CellSignalStrengthLteBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.SignalStrengthBuilder;

import java.util.Collections;
import java.util.stream.Collectors;

/** The start dialog and the services that Game's lifecycle drives. */
public class LifecycleTest extends GameTestBase {
    @Test
    public void startDialogClosesWhenLuaHasLoaded() {
        // Once MIN_SHOW_TIME (2000 ms) has passed, remaining is 0, so the first close code closes
        // the dialog at once but sends no splashScreenFinish. The second close code sends it with
        // Data=true.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AppStartDialog && dialog.isShowing());
        idleFor(AppStartDialog.MIN_SHOW_TIME);
        lua(Game.HANDLER_CLOSE_START_DIALOG, "");
        assertFalse(dialog.isShowing());
        assertNull(lastCall("splashScreenFinish"));
        lua(Game.HANDLER_CLOSE_START_DIALOG, "");
        // The Id is replaced by 0 so the check doesn't depend on the id used for this call.
        assertEquals("splashScreenFinish Id=0 Data=true", lastCall("splashScreenFinish").replaceAll("Id=\\d+", "Id=0"));
    }

    @Test
    public void startDialogCountsOnlyWhileStarted() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // 1500 ms are counted, then stopByParent pauses the count with 500 ms left, so the 5000 ms
        // spent stopped don't count. After restart, the close code finds time left and only sets
        // luaLoaded, and timeUp closes the dialog 500 ms later.
        idleFor(AppStartDialog.MIN_SHOW_TIME - 500);
        controller.pause().stop();
        idleFor(5000);
        controller.restart().resume();
        lua(Game.HANDLER_CLOSE_START_DIALOG, "");
        assertTrue(dialog.isShowing());
        idleFor(500);
        assertFalse(dialog.isShowing());
        // Once the dialog is closed, a further stop and restart leave it closed, since
        // restartByParent posts nothing when remaining is 0.
        controller.pause().stop().restart();
        assertFalse("the listener cleared Game's field", dialog.isShowing());
    }

    @Test
    public void destroyClosesStartDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Destroy closes the dialog even though its minimum time is not over.
        controller.pause().stop().destroy();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void storedBrightnessIsApplied() {
        // Each pair is the stored value, then the expected window value: 0.5 is kept, and 0.05 is
        // raised to 0.1 at launch.
        for (float[] stored : new float[][]{{0.5f, 0.5f}, {0.05f, 0.1f}}) {
            game.getSharedPreferences("set", Context.MODE_PRIVATE).edit().putFloat("brightness", stored[0]).commit();
            // launch starts a fresh Game, which must read the value stored in the "set"
            // preferences.
            Game started = launch(null).get();
            assertEquals(stored[1], started.getWindow().getAttributes().screenBrightness, 0.001f);
        }
    }

    @Test
    public void channelSdkHearsLifecycleAndAlipayIsChecked() {
        assertEquals(0, Dict.getInt("GodSDK", "alipay"));
        controller.pause().stop().restart().resume().newIntent(new Intent("x"));
        game.onActivityResult(5, Activity.RESULT_OK, null);
        controller.pause().stop().destroy();
        // Takes the first word of each GodSDK log line, the callback name, so the joined list
        // shows the order: init, onCreate, then each lifecycle step, onNewIntent and
        // onActivityResult as they happened.
        String heard = ShadowLog.getLogsForTag("GodSDK").stream().map(item -> item.msg.split(" ")[0])
                .collect(Collectors.joining(","));
        assertEquals("init,onCreate,onStart,onResume,onPause,onStop,onRestart,onStart,onResume,onNewIntent,"
                + "onActivityResult,onPause,onStop,onDestroy", heard);
        // Installing a package with the checked name before another launch turns the Dict flag
        // from 0 to 1.
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        shadowOf(game.getPackageManager()).installPackage(alipay);
        launch(null);
        assertEquals(1, Dict.getInt("GodSDK", "alipay"));
    }

    @Test
    public void deviceTellsLuaAndTakesItsOwnResult() {
        controller.pause();
        idle();
        assertNotNull(lastCall("event_pause"));
        // Result code 39321 reaches Lua under its own Id with the intent's extras and is not
        // passed to the channel SDK. 39322 falls under the unknown-request Id 1225.
        game.onActivityResult(39321, Activity.RESULT_OK, new Intent().putExtra("k", "v"));
        idle();
        assertTrue(lastCall("event_handler").startsWith("event_handler Id=39321 Data=#Intent;S.k=v;"));
        assertFalse(ShadowLog.getLogsForTag("GodSDK").stream().anyMatch(item -> item.msg.startsWith("onActivityResult")));
        game.onActivityResult(39322, Activity.RESULT_OK, null);
        idle();
        assertTrue(lastCall("event_handler").startsWith("event_handler Id=1225 "));
        controller.resume();
        idle();
        assertNotNull(lastCall("event_resume"));
    }

    @Test
    public void clipboardTextShowsInDict() {
        // Setting a clip must update Dict's Clipboard text once the looper runs.
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("label", "copied text"));
        idle();
        assertEquals("copied text", Dict.getString("Clipboard", "text"));
    }

    @Test
    public void signalLevelsOnlyWhileResumed() {
        TelephonyManager telephony = (TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE);
        // An LTE strength with RSRP -90 and a Wi-Fi RSSI of -50 are fed in. The sim value must
        // equal the platform's computed level, and -50 is expected to give Wi-Fi level 4.
        SignalStrength strength = SignalStrengthBuilder.newBuilder().setCellSignalStrengths(Collections.singletonList(
                CellSignalStrengthLteBuilder.newBuilder().setRsrp(-90).build())).build();
        Intent rssi = new Intent(WifiManager.RSSI_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NEW_RSSI, -50);
        Dict.setInt("SignalStrength", "sim", -1);
        shadowOf(telephony).setSignalStrength(strength);
        game.sendBroadcast(rssi);
        idle();
        assertEquals(strength.getLevel(), Dict.getInt("SignalStrength", "sim"));
        assertEquals(4, Dict.getInt("SignalStrength", "wifi"));
        controller.pause();
        // After pause, the -1 markers must survive new readings, so Dict is updated only while the
        // activity is resumed.
        Dict.setInt("SignalStrength", "sim", -1);
        Dict.setInt("SignalStrength", "wifi", -1);
        shadowOf(telephony).setSignalStrength(strength);
        game.sendBroadcast(rssi);
        idle();
        assertEquals(-1, Dict.getInt("SignalStrength", "sim"));
        assertEquals(-1, Dict.getInt("SignalStrength", "wifi"));
    }

    @Test
    public void sdPromptOnlyWithoutStorage() {
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // With external storage removed, resuming shows the storage prompt, whose title, message
        // and confirm text come from resources.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        controller.pause().resume();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(game.getString(R.string.lanveria_sd_prompt_title), shadowOf(prompt).getTitle().toString());
        assertEquals(game.getString(R.string.lanveria_sd_prompt_content), shadowOf(prompt).getMessage().toString());
        assertEquals(game.getString(R.string.lanveria_sd_prompt_confirmText),
                prompt.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void restoredWithDontKeepActivitiesWarns() {
        // ALWAYS_FINISH_ACTIVITIES makes the system destroy activities once they are left. A
        // launch with a saved Bundle must then warn with a message naming that option, and Game's
        // static handler must stay the same object.
        Settings.Global.putInt(game.getContentResolver(), Settings.Global.ALWAYS_FINISH_ACTIVITIES, 1);
        Handler handler = Game.getGameHandler();
        launch(new Bundle());
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("不保留活动"));
        assertSame(handler, Game.getGameHandler());
    }
}
