package cn.dorrorex.appstore.open.report;

import android.content.Context;

import cn.dorrorex.appstore.open.utils.DebugLog;

/**
 * Install reports of the store SDK; the store's statistics server can't be had here, so a report
 * is only logged.
 */
public class StatReporter {
    public static void reportSuccess(Context context, String packageName) {
        DebugLog.logDebug("StatReporter: install success " + packageName);
    }
}
