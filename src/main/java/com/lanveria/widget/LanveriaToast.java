package com.lanveria.widget;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows one toast at a time: a new one cancels the one shown before.
 */
public class LanveriaToast {
    private static final LanveriaToast instance = new LanveriaToast();
    private Toast toast;

    public static LanveriaToast getInstance() {
        return instance;
    }

    public void show(Context context, String text, int duration) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context, text, duration);
        toast.show();
    }
}
