package com.lanveria.customerservice;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class IMImageUtils {
    /**
     * The file path of a picked image: a file Uri's path, or a content Uri's MediaStore DATA.
     */
    public static String getPath(Context context, Uri uri, int requestCode) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }
}
