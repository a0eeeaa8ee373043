package com.lanveria.entity.QRUtil;

import android.content.Intent;
import android.os.Message;

import com.lanveria.enginedfqpgj.vivo.Game;
import com.lanveria.enginedfqpgj.vivo.GameActivity;
import com.lanveria.util.JsonUtil;

import java.util.Map;
import java.util.TreeMap;

/**
 * QR scan through the device's scanner; the result goes to Lua's onScanQRCallBack.
 */
public class QRUtil {
    private static final QRUtil instance = new QRUtil();

    public static QRUtil getInstance() {
        return instance;
    }

    /**
     * The scanner answers request 4102 with the text in extra "result".
     */
    public void scanQR() {
        GameActivity.mActivity.startActivityForResult(new Intent("com.lanveria.SCAN_QR"), 4102);
    }

    public void responseScanQR(boolean isSuccess, String result) {
        Map<String, Object> map = new TreeMap<String, Object>();
        map.put("isSuccess", isSuccess ? 1 : 0);
        map.put("result", result);
        Message.obtain(Game.getGameHandler(), 1271, new JsonUtil(map).toString()).sendToTarget();
    }
}
