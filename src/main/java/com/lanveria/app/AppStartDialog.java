package com.lanveria.app;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.widget.TextView;

import com.lanveria.enginedfqpgj.vivo.R;

/**
 * Splash shown at launch. It stays up at least MIN_SHOW_TIME, counted while the activity is
 * started; Lua's load closes it once that time is over.
 */
public class AppStartDialog extends Dialog {
    public static final long MIN_SHOW_TIME = 2000;

    public interface AppLoadingListener {
        void onFinished();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AppLoadingListener listener;
    private long remaining = MIN_SHOW_TIME;
    private long countFrom = -1;
    private boolean luaLoaded = false;

    private final Runnable timeUp = () -> {
        remaining = 0;
        countFrom = -1;
        if (luaLoaded) {
            if (listener != null) {
                listener.onFinished();
            }
            dismiss();
        }
    };

    public AppStartDialog(Activity activity) {
        super(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        setCancelable(false);
        TextView view = new TextView(activity);
        view.setText(R.string.app_name);
        view.setTextColor(Color.WHITE);
        view.setTextSize(32);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(Color.rgb(0, 90, 140));
        setContentView(view);
    }

    public void setLoadingListener(AppLoadingListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        super.show();
        restartByParent();
    }

    /**
     * Closes at once and returns true when the minimum time is over; otherwise returns false and
     * the dialog closes itself when the time runs out.
     */
    public boolean dismissOnLuaLoaded() {
        if (remaining > 0) {
            luaLoaded = true;
            return false;
        }
        dismiss();
        return true;
    }

    public void dismissDialogImmediately() {
        handler.removeCallbacks(timeUp);
        luaLoaded = false;
        dismiss();
    }

    /**
     * Pauses the count while the activity is stopped.
     */
    public void stopByParent() {
        if (countFrom >= 0) {
            handler.removeCallbacks(timeUp);
            remaining -= SystemClock.uptimeMillis() - countFrom;
            countFrom = -1;
        }
    }

    public void restartByParent() {
        if (countFrom < 0 && remaining > 0) {
            countFrom = SystemClock.uptimeMillis();
            handler.postDelayed(timeUp, remaining);
        }
    }
}
