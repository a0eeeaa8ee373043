/*
 * Checks the link between Game and Lua in both directions. Each test drives Game through a code
 * and data sent with lua(...), a message posted to Game's handler, a key press, an activity result
 * or a lifecycle step from controller. It then reads what Lua received from the last logged call
 * for an event name, in the form "<event> Id=<code> Data=<data>". Where a step is posted to Game's
 * handler or driven through the activity directly, the test calls idle or idleFor before reading
 * the result.
 */
package com.lanveria.enginedfqpgj.vivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Message;
import android.os.Vibrator;
import android.view.KeyEvent;

import com.lanveria.engine.made.Dict;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/** Game's start and the Lua bridge. */
public class BridgeTest extends GameTestBase {
    @Test
    public void startReadsVersionAndLuaCallsJava() {
        // Game.versionName and versionCode are static and are expected to be filled by the start,
        // before any test step runs.
        assertEquals("1.0", Game.versionName);
        assertEquals(1, Game.versionCode);
        // An empty payload must reach Lua unchanged, so the logged line ends in "Data=" with
        // nothing after it.
        lua(511, "");
        assertEquals("event_handler Id=511 Data=", lastCall("event_handler"));
    }

    @Test
    public void jsonFieldsReachTheBundle() throws Exception {
        lua(1209, "{\"isSuccess\":1,\"shareChannel\":\"wechat\"}");
        // Splitting at " Data=" keeps only the payload. The exact string compare means any change
        // to key order or spacing on the way through fails.
        String data = lastCall("getWeiChatCallback").split(" Data=")[1];
        assertEquals("{\"isSuccess\":1,\"shareChannel\":\"wechat\"}", data);
    }

    @Test
    public void timerFiresOnceAndCanBeCleared() {
        // Of the three timers set with the same 100 ms delay, only 1500 is expected to fire. 1600
        // is cleared, and 999 produces no event either, as the final count of two timer logs (1500
        // and 1202) shows.
        Game.SetTimeout(1500, 100);
        Game.SetTimeout(1600, 100);
        Game.ClearTimeout(1600);
        Game.SetTimeout(999, 100);
        idleFor(100);
        assertEquals(1500, Dict.getInt("SystemTimer", "Id"));
        Game.SetTimeout(1202, 100);
        idleFor(100);
        assertEquals(1202, Dict.getInt("SystemTimer", "Id"));
        // Two event_system_timer lines, one per fired timer, prove that each timer fires once and
        // that none repeats after firing.
        assertEquals(2, ShadowLog.getLogsForTag("Lua").stream()
                .filter(item -> item.msg.startsWith("event_system_timer ")).count());
    }

    @Test
    public void backAndMenuGoToLua() {
        // onKeyDown must return true for back and menu, and the forwarded Id is the key code
        // itself: KEYCODE_BACK is 4 and KEYCODE_MENU is 82.
        assertTrue(game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        idle();
        assertEquals("event_handler Id=4 Data=", lastCall("event_handler"));
        assertTrue(game.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
        idle();
        assertEquals("event_handler Id=82 Data=", lastCall("event_handler"));
        // Any other key returns false, which leaves the key unconsumed.
        assertFalse(game.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
    }

    @Test
    public void codesPassToLuaWithTheirData() {
        // Code 514 arrives with an empty Data even though "x" was passed, unlike the codes in the
        // loop, which keep their data.
        lua(514, "x");
        assertEquals("event_handler Id=514 Data=", lastCall("event_handler"));
        for (int code : new int[]{1010, 710, 715, 719}) {
            lua(code, "d" + code);
            assertEquals("event_handler Id=" + code + " Data=d" + code, lastCall("event_handler"));
        }
        // When the JSON names callLuaEvent, the call goes to that Lua function (onHistory) instead
        // of event_handler, with the whole JSON as data.
        lua(1218, "{\"callLuaEvent\":\"onHistory\"}");
        assertEquals("onHistory Id=1218 Data={\"callLuaEvent\":\"onHistory\"}", lastCall("onHistory"));
    }

    @Test
    public void unknownActivityResultGoesToLua() {
        // Request code 77 matches no known request, so the result reaches Lua under Id 1225. Its
        // data is the Intent's URI form, carrying the request and result codes as int extras;
        // RESULT_CANCELED is 0.
        game.onActivityResult(77, Activity.RESULT_CANCELED, null);
        idle();
        String call = lastCall("event_handler");
        assertTrue(call, call.startsWith("event_handler Id=1225 Data=#Intent;"));
        assertTrue(call, call.contains("i.onRequestCode=77;") && call.contains("i.onResultCode=0;"));
    }

    @Test
    public void brightnessFromLua() {
        // 0.5 is applied to the window. The later 0.05 and the non-JSON payload both leave it at
        // 0.5.
        lua(1202, "{\"brightness\":0.5}");
        assertEquals(0.5f, game.getWindow().getAttributes().screenBrightness, 0.001f);
        lua(1202, "{\"brightness\":0.05}");
        lua(1202, "not json");
        assertEquals(0.5f, game.getWindow().getAttributes().screenBrightness, 0.001f);
    }

    @Test
    public void orientationChangesOnce() {
        // Only the first 1275 call takes effect, and later ones are ignored until
        // setIsSetScreenOrientation(false) clears the static flag; then landscape is applied.
        lua(1275, "{\"isLandscapeState\":false}");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, game.getRequestedOrientation());
        lua(1275, "{\"isLandscapeState\":true}");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, game.getRequestedOrientation());
        Game.setIsSetScreenOrientation(false);
        lua(1275, "{\"isLandscapeState\":true}");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, game.getRequestedOrientation());
    }

    @Test
    public void resultsReachLuaEvents() throws Exception {
        String[][] events = {{"1118", "sendFeedback"}, {"1119", "reSendFeedback"}, {"1215", "closeTicket"},
                {"1263", "videoResultCallback"}, {"1264", "kImSdkResultCallBack"}, {"1270", "onCreateQRCallBack"},
                {"1271", "onScanQRCallBack"}, {"1279", "onCustomerServiceCallBack"}};
        for (String[] event : events) {
            // Each code is posted straight to Game's handler with a String object, and it must
            // reach the Lua function paired with it, with that string as data.
            Message.obtain(Game.getGameHandler(), Integer.parseInt(event[0]), "r" + event[0]).sendToTarget();
            idle();
            assertTrue(event[1], lastCall(event[1]).endsWith(" Data=r" + event[0]));
        }
        // 1210 reshapes its input: resultCode becomes isSuccess and openShareChannel becomes
        // shareChannel.
        lua(1210, "{\"resultCode\":1,\"openShareChannel\":\"qq\"}");
        assertTrue(lastCall("openShareAppCallBack").endsWith("Data={\"isSuccess\":1,\"shareChannel\":\"qq\"}"));
        // 1278 renames path to imagePath in the callback and keeps photoName and isSuccess.
        lua(1278, "{\"path\":\"a.png\",\"photoName\":\"a\",\"isSuccess\":1}");
        JSONObject saved = data(lastCall("saveImageToPhotoAlbumCallBack"));
        assertEquals("a.png a 1", saved.getString("imagePath") + " " + saved.getString("photoName") + " " + saved.getInt("isSuccess"));
    }

    @Test
    public void vibrateAndStop() {
        // The pattern {0, 200} with repeat -1 means no delay, 200 ms on and no repeat, following
        // Vibrator's pattern rules.
        Game.vibrate(new long[]{0, 200}, -1);
        Vibrator vibrator = (Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        Game.stopVibrate();
        assertFalse(shadowOf(vibrator).isVibrating());
    }

    @Test
    public void newIntentReachesLuaAndCallParam() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("game://open?boyaadfqpcode=X"));
        // A VIEW intent delivered between pause and resume is passed to Lua, and its query is
        // turned into a JSON object that getCallAppParam returns.
        controller.pause().newIntent(intent).resume();
        idle();
        assertTrue(lastCall("onNewIntent").contains("boyaadfqpcode=X"));
        assertEquals("{\"boyaadfqpcode\":\"X\"}", Game.getCallAppParam());
    }

    @Test
    public void focusGainedTellsLua() {
        // The log is cleared first so that a focus call made at start can't pass the null check.
        // Losing focus sends nothing; gaining it sends a call.
        ShadowLog.clear();
        controller.windowFocusChanged(false);
        idle();
        assertNull(lastCall("onWindowFocusChanged"));
        controller.windowFocusChanged(true);
        idle();
        assertNotNull(lastCall("onWindowFocusChanged"));
    }

    @Test
    public void wakeUpOnlyAfterPause() {
        // The first resume sends no wake-up; one is sent only after a pause followed by a resume.
        assertNull(lastCall("java2lua_socketWakeUp"));
        controller.pause().resume();
        idle();
        assertNotNull(lastCall("java2lua_socketWakeUp"));
    }
}
