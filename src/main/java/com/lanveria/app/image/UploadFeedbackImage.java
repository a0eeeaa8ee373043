/*
 * Builds a multipart POST by hand over HttpURLConnection and returns the response body as text.
 * doUploadPhotoAction runs upload on a new thread while holding the Game.mFeedback lock, so
 * uploads through it go one at a time. It posts the answer to Game's handler as message 1118.
 * ChooseImageHandler calls upload directly for head images.
 */
package com.lanveria.app.image;

import android.os.Bundle;
import android.os.Message;

import com.lanveria.enginedfqpgj.vivo.Game;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/**
 * Uploads the feedback image at the Bundle's "path" to its "url"; Game passes the server's answer
 * to Lua's sendFeedback.
 */
public class UploadFeedbackImage {
    /**
     * Returned in place of a server answer on any failure, so callers always receive a JSON
     * string.
     */
    static final String FAILED = "{\"result\":0}";
    /**
     * Bundle keys that are not form fields: the target, the local file and Lua's whole JSON.
     */
    private static final List<String> NOT_FIELDS = Arrays.asList("url", "path", "data");
    private final Bundle bundle;

    public UploadFeedbackImage(Game game, Bundle bundle) {
        this.bundle = bundle;
    }

    public void doUploadPhotoAction() {
        new Thread(() -> {
            synchronized (Game.mFeedback) {
                String answer = upload(bundle, new File(bundle.getString("path")));
                Message.obtain(Game.getGameHandler(), 1118, answer).sendToTarget();
            }
        }).start();
    }

    /**
     * POSTs file as multipart/form-data to the Bundle's "url", with the Bundle's other string
     * fields as form fields. Returns the server's answer, or {"result":0} on failure.
     */
    static String upload(Bundle bundle, File file) {
        // nanoTime makes the boundary differ between requests, which makes it less likely to
        // appear inside the field values or file bytes.
        String boundary = "----lanveria" + System.nanoTime();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(bundle.getString("url")).openConnection();
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            try (OutputStream out = connection.getOutputStream()) {
                StringBuilder fields = new StringBuilder();
                for (String key : bundle.keySet()) {
                    Object value = bundle.get(key);
                    // Only String values become fields, and an Int entry is skipped. For a Bundle
                    // holding url, path, data and uid="7", only uid is sent before the file part.
                    if (value instanceof String && !NOT_FIELDS.contains(key)) {
                        fields.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"")
                                .append(key).append("\"\r\n\r\n").append(value).append("\r\n");
                    }
                }
                fields.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"file\"; filename=\"")
                        .append(file.getName()).append("\"\r\nContent-Type: application/octet-stream\r\n\r\n");
                out.write(fields.toString().getBytes(StandardCharsets.UTF_8));
                // The file bytes are streamed straight after the part headers, and the closing
                // boundary with its trailing -- ends the body.
                Files.copy(file.toPath(), out);
                out.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
            }
            // The response code is read only after the output stream has closed, which completes
            // the request body.
            if (connection.getResponseCode() / 100 != 2) {
                return FAILED;
            }
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                // read returns -1 at the end of the stream, which ends the loop.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    answer.write(buffer, 0, n);
                }
            }
            return answer.toString("UTF-8");
        } catch (IOException | RuntimeException e) {
            return FAILED;
        }
    }
}
