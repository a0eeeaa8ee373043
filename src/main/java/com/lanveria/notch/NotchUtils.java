package com.lanveria.notch;

import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Display cutout and system bars.
 */
public class NotchUtils {
    private static final NotchUtils instance = new NotchUtils();
    private boolean notchSwitch = false;

    public static NotchUtils getInstance() {
        return instance;
    }

    public void setNotchSwitch(boolean notchSwitch) {
        this.notchSwitch = notchSwitch;
    }

    /**
     * Lets the window draw into the cutout's short edges when both the switch and enable are on.
     */
    public void setNotchEnable(Window window, boolean enable) {
        if (notchSwitch && enable && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(params);
        }
    }

    public void hideSystemUi(Window window) {
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }
}
