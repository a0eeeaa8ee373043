package com.lanveria.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class SmsUtil {
    /**
     * Opens the SMS app with text as the message body.
     */
    public static void OpenSms(Context context, String text) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        intent.putExtra("sms_body", text);
        context.startActivity(intent);
    }

    /**
     * Opens the SMS editor addressed to number.
     */
    public static void openSmsEdit(Context context, String number) {
        context.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number)));
    }
}
