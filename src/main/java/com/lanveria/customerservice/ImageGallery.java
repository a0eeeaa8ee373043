package com.lanveria.customerservice;

import android.text.TextUtils;

import com.lanveria.app.core.HandlerManager;
import com.lanveria.enginedfqpgj.vivo.GameActivity;
import com.lanveria.util.JsonUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Collections;

/**
 * Hands a chosen or taken image to Lua's sendFileToLua.
 */
public class ImageGallery {
    /**
     * Where the image should end up; set by whoever starts the camera for 101.
     */
    public static String savePath;

    /**
     * Copies file to savePath when that is set and differs, then tells Lua the path that holds
     * the image.
     */
    public static void sendFileToLua(File file, String savePath) {
        File image = file;
        if (!TextUtils.isEmpty(savePath) && !file.getPath().equals(savePath)) {
            try {
                Files.copy(file.toPath(), Paths.get(savePath), StandardCopyOption.REPLACE_EXISTING);
                image = new File(savePath);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        final String json = new JsonUtil(Collections.singletonMap("path", image.getPath())).toString();
        GameActivity.runOnLuaThread(() -> HandlerManager.getHandlerManager().luaCallEvent("sendFileToLua", json));
    }
}
