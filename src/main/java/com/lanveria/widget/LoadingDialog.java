package com.lanveria.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * A spinner with a message that closes itself after displayTime ms.
 */
public class LoadingDialog extends ProgressDialog {
    private final long displayTime;

    public LoadingDialog(Context context, long displayTime) {
        super(context);
        this.displayTime = displayTime;
    }

    public void showDialog(String msg, boolean cancelable) {
        setIndeterminate(true);
        setMessage(msg);
        setCancelable(cancelable);
        show();
        new Handler(Looper.getMainLooper()).postDelayed(this::dismiss, displayTime);
    }
}
