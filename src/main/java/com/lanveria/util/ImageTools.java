package com.lanveria.util;

import android.content.Context;
import android.net.Uri;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

public class ImageTools {
    /**
     * Copies the Uri's content to path; false when it can't.
     */
    public static boolean SavePictureFileToImagePath(Context context, Uri uri, String path) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            Files.copy(in, Paths.get(path), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
