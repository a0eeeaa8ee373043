/*
 * Checks head images (813), feedback images (1246, then 1247 for the upload) and gallery results.
 * A local HTTP server records the Content-Type and body of each upload and answers {"result":1},
 * which Lua must then receive. choose opens the source menu and clicks camera (0) or album (1).
 * answer takes the next activity started for result, checks its request code and action, and feeds
 * a result back. assertUploaded waits for the Lua callback and checks the multipart upload.
 */
package com.lanveria.enginedfqpgj.vivo;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.lanveria.customerservice.ImageGallery;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;

/** Head, feedback and gallery images. */
public class ImageTest extends GameTestBase {
    private static final String ANSWER = "{\"result\":1}";
    private HttpServer server;
    private String url;
    /**
     * The field is written on the server's thread and read on the test thread, hence volatile.
     */
    private volatile String upload;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Keeps the header and body in one string so assertUploaded can check the boundary,
            // the token field and the file content.
            upload = exchange.getRequestHeaders().getFirst("Content-Type")
                    + new String(exchange.getRequestBody().readAllBytes());
            exchange.sendResponseHeaders(200, ANSWER.length());
            exchange.getResponseBody().write(ANSWER.getBytes());
            exchange.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/up";
    }

    @After
    public void stopServer() {
        server.stop(0);
        // ImageGallery.savePath is static, so it is reset here to keep one test's value out of the
        // next.
        ImageGallery.savePath = null;
    }

    @Test
    public void headImageFromAlbum() throws Exception {
        // In the album flow, 4098 picks the image and 4099 crops it; the cropped bitmap is then
        // uploaded.
        choose(813, 1);
        Uri picked = file("P");
        answer(4098, Intent.ACTION_PICK, RESULT_OK, new Intent().setData(picked));
        Intent crop = answer(4099, "com.android.camera.action.CROP", RESULT_OK, bitmap());
        assertEquals(picked, crop.getData());
        // The crop intent must ask for equal aspect values and for the bitmap to come back in the
        // result.
        assertEquals(crop.getIntExtra("aspectX", 0), crop.getIntExtra("aspectY", 1));
        assertTrue(crop.getBooleanExtra("return-data", false));
        // "PNG" is found in the body because the 4x4 bitmap from bitmap() is sent as PNG data,
        // whose header holds those letters.
        assertUploaded("event_handler Id=813 Data=" + ANSWER, "PNG");
    }

    @Test
    public void headImageByCamera() throws Exception {
        choose(813, 0);
        String[] camera = {Manifest.permission.CAMERA};
        // Without camera permission Game asks for it, and the request is recorded as an activity
        // started for result with request code 1300.
        assertArrayEquals(camera, shadowOf(game).getLastRequestedPermission().requestedPermissions);
        assertEquals(1300, shadowOf(game).getNextStartedActivityForResult().requestCode);
        // Denial shows the camera-permission toast; a later grant opens the camera under 4097.
        game.onRequestPermissionsResult(1300, camera, new int[]{PackageManager.PERMISSION_DENIED});
        idle();
        assertEquals("拍照权限被禁用，请在权限管理修改", ShadowToast.getTextOfLatestToast());
        game.onRequestPermissionsResult(1300, camera, new int[]{PackageManager.PERMISSION_GRANTED});
        answer(4097, MediaStore.ACTION_IMAGE_CAPTURE, RESULT_OK, bitmap());
        assertUploaded("event_handler Id=813 Data=" + ANSWER, "PNG");
    }

    @Test
    public void feedbackImage() throws Exception {
        choose(1246, 1);
        answer(4098, Intent.ACTION_PICK, RESULT_OK, new Intent().setData(file("FEEDBACK")));
        // The picked feedback image's path reaches Lua under event_handler with Id 1246. 1247 then
        // uploads that path with the token, and the answer goes to sendFeedback.
        String path = data(lastCall("event_handler Id=1246")).getString("path");
        lua(1247, "{\"url\":\"" + url + "\",\"path\":\"" + path + "\",\"token\":\"abc\"}");
        assertUploaded("sendFeedback Id=1246 Data=" + ANSWER, "FEEDBACK");
        ShadowLog.clear();
        // Binding and then closing a ServerSocket yields a port with nothing listening, so the
        // second upload can't connect and Lua must get {"result":0}.
        try (ServerSocket closed = new ServerSocket(0)) {
            url = "http://127.0.0.1:" + closed.getLocalPort() + "/up";
        }
        lua(1247, "{\"url\":\"" + url + "\",\"path\":\"" + path + "\"}");
        assertEquals("sendFeedback Id=1246 Data={\"result\":0}", awaitCall("sendFeedback"));
    }

    @Test
    public void galleryForLua() throws Exception {
        Intent picked = new Intent().setData(file("GALLERY"));
        // Request 100 copies the picked file into GameActivity.getImagePath() and sends the copy's
        // path to Lua.
        game.onActivityResult(100, RESULT_OK, picked);
        idle();
        File copy = new File(data(lastCall("sendFileToLua")).getString("path"));
        assertEquals(GameActivity.getImagePath(), copy.getParent());
        assertEquals("GALLERY", Files.readString(copy.toPath()));
        ImageGallery.savePath = file("PHOTO").getPath();
        // Request 101 needs no intent: it sends whatever path ImageGallery.savePath holds.
        game.onActivityResult(101, RESULT_OK, null);
        idle();
        assertEquals(ImageGallery.savePath, data(lastCall("sendFileToLua")).getString("path"));
        // With the permission granted in advance, choose(813, 0) goes straight to the camera. Each
        // canceled result then shows its own failure toast, for capture, pick and crop.
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        choose(813, 0);
        answer(4097, MediaStore.ACTION_IMAGE_CAPTURE, RESULT_CANCELED, null);
        assertEquals("拍照失败 ", ShadowToast.getTextOfLatestToast());
        choose(813, 1);
        answer(4098, Intent.ACTION_PICK, RESULT_CANCELED, null);
        assertEquals("选择图片失败 ", ShadowToast.getTextOfLatestToast());
        choose(813, 1);
        answer(4098, Intent.ACTION_PICK, RESULT_OK, picked);
        answer(4099, "com.android.camera.action.CROP", RESULT_CANCELED, null);
        assertEquals("图片裁剪失败 ", ShadowToast.getTextOfLatestToast());
    }

    private void choose(int code, int item) {
        lua(code, "{\"url\":\"" + url + "\",\"token\":\"abc\"}");
        // Clicks the given item in the latest alert dialog, which is the source menu the code
        // opened.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        idle();
    }

    private Intent answer(int requestCode, String action, int resultCode, Intent data) {
        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        assertEquals(action, started.intent.getAction());
        // receiveResult routes the result back through the activity's onActivityResult. The
        // started intent is returned so callers can check its extras.
        shadowOf(game).receiveResult(started.intent, resultCode, data);
        idle();
        return started.intent;
    }

    private void assertUploaded(String call, String file) throws Exception {
        // The event name is the text before the first space, and awaitCall waits for it.
        assertEquals(call, awaitCall(call.substring(0, call.indexOf(' '))));
        assertTrue(upload.startsWith("multipart/form-data; boundary="));
        assertTrue(upload.contains("name=\"token\"\r\n\r\nabc\r\n") && upload.contains(file));
    }

    private static Intent bitmap() {
        // Returns a 4x4 bitmap under the data extra, the form in which camera and crop results
        // come back.
        return new Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
    }

    private Uri file(String text) throws Exception {
        // Writes the text into a .png file in the cache, so each copy or upload can be traced by
        // its content.
        return Uri.fromFile(Files.writeString(new File(game.getCacheDir(), text + ".png").toPath(), text).toFile());
    }
}
