/*
 * Reports whether external storage is mounted with write access; a read-only mount gives false.
 */
package com.lanveria.app.common;

import android.os.Environment;

public class SDTools {
    public static boolean isExternalStorageWriteable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
