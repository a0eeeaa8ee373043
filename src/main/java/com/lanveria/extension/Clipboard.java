package com.lanveria.extension;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.lanveria.engine.made.Dict;

/**
 * Mirrors the clipboard's plain text into Dict Clipboard text.
 */
public class Clipboard {
    private static ClipboardManager manager;
    private static final ClipboardManager.OnPrimaryClipChangedListener listener = Clipboard::mirror;

    public static void init(Activity activity) {
        if (manager != null) {
            manager.removePrimaryClipChangedListener(listener);
        }
        manager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        manager.addPrimaryClipChangedListener(listener);
        mirror();
    }

    private static void mirror() {
        ClipData clip = manager.getPrimaryClip();
        CharSequence text = clip == null || clip.getItemCount() == 0 ? null : clip.getItemAt(0).getText();
        Dict.setString("Clipboard", "text", text == null ? "" : text.toString());
    }
}
