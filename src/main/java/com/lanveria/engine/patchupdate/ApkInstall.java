/*
 * Starts an ACTION_VIEW intent on the APK's file Uri, with the package-archive MIME type, from the
 * current GameActivity.
 */
package com.lanveria.engine.patchupdate;

import android.content.Intent;
import android.net.Uri;

import com.lanveria.enginedfqpgj.vivo.GameActivity;

import java.io.File;

/**
 * Opens the system package installer on an APK file.
 */
public class ApkInstall {
    public void startInstall(String apkPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
        // NEW_TASK runs the installer in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        GameActivity.mActivity.startActivity(intent);
    }
}
