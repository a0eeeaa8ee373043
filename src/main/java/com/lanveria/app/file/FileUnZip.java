/*
 * Downloads a zip next to the target folder, unpacks it there and deletes the archive whether or
 * not that worked. It then reports the result to Lua through HandlerManager.handler with an empty
 * event name, so event_handler receives it.
 */
package com.lanveria.app.file;

import com.lanveria.app.core.HandlerManager;
import com.lanveria.util.JsonUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Downloads a zip and unpacks it into a folder, off the main thread; Lua hears handler 1220.
 */
public class FileUnZip {
    public void doDownLoad(final String httpUrl, final String savePath, final int timeout) {
        new Thread(() -> {
            // For savePath /a/res, the archive is saved as /a/res.zip and unpacked into /a/res; &&
            // skips unzip when the download fails.
            File zip = new File(savePath + ".zip");
            boolean ok = FileDownload.download(httpUrl, zip, timeout) && unzip(zip, new File(savePath));
            zip.delete();
            Map<String, Object> map = new TreeMap<String, Object>();
            map.put("result", ok ? 1 : 0);
            map.put("savePath", savePath);
            HandlerManager.getHandlerManager().handler(1220, new JsonUtil(map).toString(), "");
        }).start();
    }

    private static boolean unzip(File zip, File folder) {
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            // Files.copy reads only up to the end of the current entry before getNextEntry moves
            // on. Existing files are overwritten, and an IOException midway leaves the entries
            // already written in place.
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                File file = new File(folder, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                } else {
                    file.getParentFile().mkdirs();
                    Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
