package com.lanveria.entity.godsdk;

import android.os.Bundle;
import android.os.Message;

import com.lanveria.enginedfqpgj.vivo.Game;

/**
 * Tells Lua's openShareAppCallBack whether a share app opened.
 */
public class GodSDKShareHelper {
    private static final GodSDKShareHelper instance = new GodSDKShareHelper();

    public static GodSDKShareHelper getInstance() {
        return instance;
    }

    public void onOpenQQResult(boolean isSuccess) {
        sendOpenResult(isSuccess, "qq");
    }

    /**
     * Sends Game's message 1210 with resultCode 1 or 0 and the channel.
     */
    static void sendOpenResult(boolean isSuccess, String channel) {
        Bundle bundle = new Bundle();
        bundle.putInt("resultCode", isSuccess ? 1 : 0);
        bundle.putString("openShareChannel", channel);
        Message msg = Message.obtain(Game.getGameHandler(), 1210);
        msg.setData(bundle);
        msg.sendToTarget();
    }
}
