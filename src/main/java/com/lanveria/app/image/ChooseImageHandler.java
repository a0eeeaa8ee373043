/*
 * Drives an image flow for Lua across several activity callbacks. choose shows a two-item chooser
 * that starts the gallery or the camera, checking camera permission first. Results come back
 * through onTakePhotoFinish, onPickPhotoFromGalleryFinish and onSaveBitmap, and each success ends
 * in imageReady. The singleton keeps the bundle and headImage mode between the start and those
 * callbacks, so a new start before the last one finishes replaces them.
 */
package com.lanveria.app.image;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;

import com.lanveria.app.core.HandlerManager;
import com.lanveria.enginedfqpgj.vivo.GameActivity;
import com.lanveria.util.ImageTools;
import com.lanveria.util.JsonUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Collections;

/**
 * Lets the user take or pick a head image (cropped, then uploaded, answer to Lua as 813) or a
 * feedback image (its file to Lua as 1246).
 */
public class ChooseImageHandler {
    private static final ChooseImageHandler instance = new ChooseImageHandler();
    private Activity activity;
    private Bundle bundle;
    private boolean headImage;

    /**
     * Each call rebinds the shared instance to the given activity, so later dialogs and intents
     * use the most recently passed one.
     */
    public static ChooseImageHandler getInstance(Activity activity) {
        instance.activity = activity;
        return instance;
    }

    public void startUploadHeadImage(Bundle bundle) {
        choose(bundle, true);
    }

    public void startUploadFeedbackImage(Bundle bundle) {
        choose(bundle, false);
    }

    private void choose(Bundle bundle, boolean headImage) {
        this.bundle = bundle;
        this.headImage = headImage;
        // Item 1 opens the gallery under request 4098. Otherwise the camera starts at once if
        // permission is already granted; if not, it is requested under 1300 and the camera is not
        // started here.
        new AlertDialog.Builder(activity).setItems(new String[]{"拍照", "从相册选择"}, (dialog, which) -> {
            if (which == 1) {
                activity.startActivityForResult(new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 4098);
            } else if (activity.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                doTakePhoto();
            } else {
                activity.requestPermissions(new String[]{Manifest.permission.CAMERA}, 1300);
            }
        }).show();
    }

    public void doTakePhoto() {
        activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 4097);
    }

    public void onTakePhotoFinish(Intent data) {
        onSaveBitmap(data);
    }

    /**
     * A head image is cropped square first; a feedback image is copied to a file.
     */
    public void onPickPhotoFromGalleryFinish(Intent data) {
        if (headImage) {
            // The crop is asked for a 1:1 aspect and, through return-data, for the cropped bitmap
            // in the result's extras, which is where onSaveBitmap reads extra data.
            Intent crop = new Intent("com.android.camera.action.CROP");
            crop.setDataAndType(data.getData(), "image/*");
            crop.putExtra("crop", "true");
            crop.putExtra("aspectX", 1);
            crop.putExtra("aspectY", 1);
            crop.putExtra("return-data", true);
            activity.startActivityForResult(crop, 4099);
        } else {
            // The millisecond timestamp keeps successive picks from overwriting one another; if
            // the copy fails, Lua hears nothing.
            File file = new File(GameActivity.getImagePath(), "feedback_" + System.currentTimeMillis() + ".png");
            if (ImageTools.SavePictureFileToImagePath(activity, data.getData(), file.getPath())) {
                imageReady(file);
            }
        }
    }

    /**
     * Saves the bitmap in extra "data" as PNG under the image folder.
     */
    public void onSaveBitmap(Intent data) {
        Bitmap bitmap = data.getParcelableExtra("data");
        File file = new File(GameActivity.getImagePath(), "image_" + System.currentTimeMillis() + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect; a failed write returns
            // before Lua is told.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return;
        }
        imageReady(file);
    }

    private void imageReady(final File file) {
        if (headImage) {
            // The bundle is copied to a local so the thread uploads with the one set for this
            // choice, even if a later choose replaces the field.
            final Bundle upload = bundle;
            // upload does network I/O, so it runs on its own thread; handler then moves the answer
            // to the Lua thread as event 813.
            new Thread(() -> HandlerManager.getHandlerManager().handler(813,
                    UploadFeedbackImage.upload(upload, file), "")).start();
        } else {
            HandlerManager.getHandlerManager().handler(1246,
                    new JsonUtil(Collections.singletonMap("path", file.getPath())).toString(), "");
        }
    }
}
