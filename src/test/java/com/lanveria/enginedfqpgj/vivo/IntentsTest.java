/*
 * Checks the intents Lua starts and the activity results Game sends back. next() takes the next
 * started activity and checks its action and data URI. share() feeds a result to onActivityResult
 * and reads the JSON of the share callback.
 */
package com.lanveria.enginedfqpgj.vivo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** Dial, SMS, web page, QR scan and share results between Lua and Android. */
public class IntentsTest extends GameTestBase {
    @Test
    public void dial() {
        // 1226 calls directly with ACTION_CALL, while 1272 only opens the dialer. Both build a
        // tel: URI from the data.
        lua(1226, "10086");
        next(Intent.ACTION_CALL, "tel:10086");
        lua(1272, "10010");
        next(Intent.ACTION_DIAL, "tel:10010");
    }

    @Test
    public void sms() {
        // 1265 puts the text into sms_body with no recipient, while 1273 uses the data as the
        // recipient.
        lua(1265, "{\"text\":\"hi there\"}");
        assertEquals("hi there", next(Intent.ACTION_SENDTO, "smsto:").getStringExtra("sms_body"));
        lua(1273, "10086");
        next(Intent.ACTION_SENDTO, "smsto:10086");
    }

    @Test
    public void webPages() {
        lua(1228, "https://example.com/a?b=1");
        next(Intent.ACTION_VIEW, "https://example.com/a?b=1");
        // 1212 opens a fixed terms page and 1274 opens the system settings, which carry no data
        // URI.
        lua(1212, "");
        next(Intent.ACTION_VIEW, "http://www.gamemaker.example/mobile/termsofservice1.html");
        lua(1274, "");
        next(Settings.ACTION_SETTINGS, null);
    }

    @Test
    public void scanQr() throws Exception {
        // The scan starts for result under 4102. An OK result sends isSuccess 1 with the scanned
        // text; a cancel sends 0.
        lua(1269, "");
        IntentForResult scan = shadowOf(game).getNextStartedActivityForResult();
        assertEquals("com.lanveria.SCAN_QR", scan.intent.getAction());
        assertEquals(4102, scan.requestCode);
        shadowOf(game).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra("result", "http://x.example/1"));
        idle();
        JSONObject ok = data(lastCall("onScanQRCallBack"));
        assertEquals(1, ok.getInt("isSuccess"));
        assertEquals("http://x.example/1", ok.getString("result"));
        shadowOf(game).receiveResult(scan.intent, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals(0, data(lastCall("onScanQRCallBack")).getInt("isSuccess"));
    }

    @Test
    public void shareResults() throws Exception {
        // Request 4100 maps to the first channel and 4101 to the second. A cancel with an intent
        // reports 0, while a cancel without one reports 1.
        String[] channels = {"qq", "wechat"};
        for (int i = 0; i < 2; i++) {
            share(4100 + i, Activity.RESULT_OK, new Intent(), 1, channels[i]);
            share(4100 + i, Activity.RESULT_CANCELED, new Intent(), 0, channels[i]);
            share(4100 + i, Activity.RESULT_CANCELED, null, 1, channels[i]);
        }
    }

    private void share(int code, int result, Intent intent, int isSuccess, String channel)
            throws Exception {
        game.onActivityResult(code, result, intent);
        idle();
        JSONObject json = data(lastCall("openShareAppCallBack"));
        assertEquals(isSuccess, json.getInt("isSuccess"));
        assertEquals(channel, json.getString("shareChannel"));
    }

    private Intent next(String action, String uri) {
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(action, intent.getAction());
        assertEquals(uri, intent.getDataString());
        return intent;
    }
}
