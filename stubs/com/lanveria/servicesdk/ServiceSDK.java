package com.lanveria.servicesdk;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the customer-service SDK, which is not rebuilt: init only logs, tag "ServiceSDK".
 */
public class ServiceSDK {
    public static void init(Context context) {
        Log.i("ServiceSDK", "init " + context.getPackageName());
    }
}
