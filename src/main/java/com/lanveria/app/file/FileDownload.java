/*
 * Fetches a URL into a local file on a worker thread and reports the outcome to a named Lua
 * function as JSON. onDoDownload starts the thread, calls download, and builds a map of result (1
 * or 0), savePath and httpUrl. It then hands the map to the Lua thread for
 * HandlerManager.luaCallEvent. FileUnZip reuses download.
 */
package com.lanveria.app.file;

import com.lanveria.app.core.HandlerManager;
import com.lanveria.enginedfqpgj.vivo.GameActivity;
import com.lanveria.util.JsonUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.TreeMap;

/**
 * Downloads a file for Lua off the main thread, then calls Lua's event with the result.
 */
public class FileDownload {
    public void onDoDownload(final String httpUrl, final String savePath, final int timeout,
                             final String callLuaEvent) {
        new Thread(() -> {
            Map<String, Object> map = new TreeMap<String, Object>();
            map.put("result", download(httpUrl, new File(savePath), timeout) ? 1 : 0);
            map.put("savePath", savePath);
            map.put("httpUrl", httpUrl);
            final String result = new JsonUtil(map).toString();
            // luaCallEvent expects to run on the Lua thread, so the call is posted there rather
            // than made from this worker.
            GameActivity.runOnLuaThread(() -> HandlerManager.getHandlerManager().luaCallEvent(callLuaEvent, result));
        }).start();
    }

    /**
     * GETs httpUrl into file, creating its folder. Returns false on an error or a status other
     * than 2xx, leaving no partial file.
     */
    static boolean download(String httpUrl, File file, int timeout) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(httpUrl).openConnection();
            // Both timeouts take the same value in milliseconds, so a slow connect and a stalled
            // read each give up after timeout.
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            // Integer division groups statuses by class: 200 and 204 give 2 and go on, while 301
            // gives 3 and 404 gives 4, so both return false.
            if (connection.getResponseCode() / 100 != 2) {
                return false;
            }
            // getAbsoluteFile ensures that a bare relative name still has a parent folder to
            // create.
            file.getAbsoluteFile().getParentFile().mkdirs();
            try (InputStream in = connection.getInputStream()) {
                Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
                file.delete();
                return false;
            }
            return true;
        } catch (IOException | RuntimeException e) {
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
