/*
 * Builds a non-cancelable full-screen dialog whose only content is an image decoded from a file
 * path. It falls back to a dark solid colour when the path is null or decoding gives no bitmap.
 */
package com.lanveria.app.common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.widget.ImageView;

/**
 * Full-screen background view of an image file; a plain colour when the file can't be read.
 */
public class LoadingSceneDialog extends Dialog {
    public LoadingSceneDialog(Context context, String background) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        setCancelable(false);
        ImageView view = new ImageView(context);
        // CENTER_CROP scales the picture to cover the whole screen and crops whatever overflows,
        // keeping the aspect ratio.
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Bitmap bitmap = background == null ? null : BitmapFactory.decodeFile(background);
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
        } else {
            view.setBackgroundColor(Color.rgb(30, 30, 40));
        }
        setContentView(view);
    }
}
