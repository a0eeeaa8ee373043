package com.lanveria.extension;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class Telephone {
    /**
     * Calls the number.
     */
    public static void autoDial(Context context, String number) {
        context.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number)));
    }

    /**
     * Opens the dialer with the number.
     */
    public static void autoSelectDial(Context context, String number) {
        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
    }
}
