/*
 * Creates and shows a spinner-style progress dialog in one call; the constructor does nothing
 * extra, so indeterminate mode and the tips text are set only when the static show is used.
 */
package com.lanveria.app.common;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * An indeterminate progress dialog with tips.
 */
public class LanveriaProgressDialog extends ProgressDialog {
    public LanveriaProgressDialog(Context context) {
        super(context);
    }

    public static LanveriaProgressDialog show(Context context, String tips) {
        LanveriaProgressDialog dialog = new LanveriaProgressDialog(context);
        dialog.setIndeterminate(true);
        dialog.setMessage(tips);
        dialog.show();
        return dialog;
    }
}
