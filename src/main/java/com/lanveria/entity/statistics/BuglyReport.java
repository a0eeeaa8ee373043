package com.lanveria.entity.statistics;

import android.content.Context;

import com.lanveria.enginedfqpgj.vivo.GameActivity;
import com.lanveria.enginedfqpgj.vivo.R;
import com.tencent.bugly.crashreport.CrashReport;

/**
 * Crash reporting through Bugly.
 */
public class BuglyReport {
    private static final BuglyReport instance = new BuglyReport();

    public static BuglyReport getInstance() {
        return instance;
    }

    public void init() {
        Context context = GameActivity.mActivity.getApplicationContext();
        CrashReport.initCrashReport(context, context.getString(R.string.bugly_app_id), false);
    }
}
