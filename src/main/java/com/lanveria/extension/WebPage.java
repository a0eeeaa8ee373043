package com.lanveria.extension;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class WebPage {
    /**
     * Opens url in the browser.
     */
    public static void load(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
