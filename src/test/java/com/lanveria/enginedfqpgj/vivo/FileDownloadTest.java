/*
 * Starts a local HTTP server on a free port for each test and drives download (1219) and unzip
 * (1220) through lua(...). Each request is JSON naming the URL, save path and timeout. Because the
 * transfer runs off the test thread, the test waits for the Lua callback with awaitCall. install
 * checks the intent started for an APK path.
 */
package com.lanveria.enginedfqpgj.vivo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Download (1219), unzip (1220) and APK install (1240). */
public class FileDownloadTest extends GameTestBase {
    private HttpServer server;

    @Before
    public void start() throws IOException {
        // Port 0 lets the system pick a free port. serve() then adds paths that answer 200 with
        // given bytes.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.start();
    }

    @After
    public void stop() {
        // stop(0) closes the server without waiting for open exchanges.
        server.stop(0);
    }

    @Test
    public void download() throws Exception {
        // 70000 bytes from a Random seeded with 1 give the same binary content on each run.
        byte[] body = new byte[70000];
        new Random(1).nextBytes(body);
        serve("a", body);
        // The test does not create the d folder, so the download must create the parent folders
        // itself.
        File file = new File(game.getCacheDir(), "d/a");
        JSONObject ok = call(1219, "onGet", "a", file);
        assertEquals(1, ok.getInt("result"));
        assertEquals(file.getPath(), ok.getString("savePath"));
        assertTrue(ok.getString("httpUrl").endsWith("/a"));
        assertArrayEquals(body, Files.readAllBytes(file.toPath()));
        // Path b has no context on the server, so the download fails with result 0 and must leave
        // no file behind.
        File missing = new File(file.getParent(), "b");
        assertEquals(0, call(1219, "onGet", "b", missing).getInt("result"));
        assertFalse(missing.exists());
    }

    @Test
    public void unzip() throws Exception {
        // The entries include a nested path, d/b, so unzip must create that folder. Each entry's
        // content is its own name.
        String[] names = {"a", "d/b"};
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            for (String name : names) {
                out.putNextEntry(new ZipEntry(name));
                out.write(name.getBytes());
            }
        }
        serve("z", zip.toByteArray());
        File dir = new File(game.getCacheDir(), "z");
        // 1220 is sent without callLuaEvent, and its answer comes through event_handler with Id
        // 1220.
        assertEquals(1, call(1220, "event_handler", "z", dir).getInt("result"));
        assertTrue(lastCall("event_handler").contains("Id=1220 "));
        for (String name : names) {
            assertEquals(name, Files.readString(dir.toPath().resolve(name)));
        }
        // Path y is not served, so unzip reports 0.
        assertEquals(0, call(1220, "event_handler", "y", dir).getInt("result"));
    }

    @Test
    public void install() {
        String apk = game.getCacheDir() + "/new.apk";
        lua(1240, "{\"newApkPath\":\"" + apk + "\"}");
        // The expected install intent is VIEW with a new task, a file URI and the APK MIME type.
        // Comparing toUri(0) strings checks action, data, type and flags together.
        Intent expected = new Intent(Intent.ACTION_VIEW).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .setDataAndType(Uri.parse("file://" + apk), "application/vnd.android.package-archive");
        assertEquals(expected.toUri(0), shadowOf(game).getNextStartedActivity().toUri(0));
    }

    private void serve(String path, byte[] body) {
        server.createContext("/" + path, ex -> {
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
    }

    /**
     * Clears the log so awaitCall sees only this call's answer, then builds the request JSON and
     * returns the callback's parsed data. putOpt skips a null value, so only 1219 names its
     * callLuaEvent.
     */
    private JSONObject call(int code, String event, String path, File file) throws Exception {
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/" + path;
        ShadowLog.clear();
        lua(code, new JSONObject().put("httpUrl", url).put("savePath", file.getPath())
                .put("timeout", 5000).putOpt("callLuaEvent", code == 1219 ? event : null).toString());
        return data(awaitCall(event));
    }
}
